/*
 * On click, disables the given view so it cannot be tapped again and puts DeviceManager into
 * standby. If the fragment is still attached, it then asks ConnectionActivity to re-evaluate its
 * screen through dismissValueTips and to refresh the drawer menu with manual entry enabled.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class ConnectClickListener implements View.OnClickListener {
    final NotFoundFragment fragment;
    final View view;

    ConnectClickListener(NotFoundFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setEnabled(false);
        DeviceManager.getInstance().setStandby(true);
        if (fragment.getActivity() != null) {
            ((ConnectionActivity) fragment.getActivity()).dismissValueTips();
            ((ConnectionActivity) fragment.getActivity()).updateSideDrawerState(true);
        }
    }
}
