/*
 * Handles the confirm button of the app reset dialog. It drops the fragment's dialog reference,
 * shuts down the device manager, and then restarts the app from the fragment's activity.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.DeviceManager;

/**
 * Listener for confirm app reset.
 */
class ResetAppClickListener implements DialogInterface.OnClickListener {
    /**
     * Owning fragment.
     */
    final ConnectionFragment fragment;

    ResetAppClickListener(ConnectionFragment connectionFragment) {
        this.fragment = connectionFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dialog = null;
        DeviceManager.getInstance().shutdown();
        com.obmelio.jp.newremote.Navigator.restartApp(fragment.getActivity());
    }
}
