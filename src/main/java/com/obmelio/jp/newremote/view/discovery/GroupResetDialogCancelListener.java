/*
 * Clears the fragment's dialog reference when the group reset dialog is cancelled, for example
 * with back, so onPause does not dismiss it again.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

/**
 * Listener for cancel group reset dialog.
 */
class GroupResetDialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Owning fragment.
     */
    final ConnectionFragment fragment;


    GroupResetDialogCancelListener(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(final DialogInterface innerDialog) {
        fragment.dialog = null;
    }
}
