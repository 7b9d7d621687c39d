/*
 * Click handler that takes DeviceManager out of standby and then, if the fragment is still
 * attached, updates the ConnectionActivity side drawer state with false.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class RefreshClickListener implements View.OnClickListener {
    final GroupSelectFragment fragment;

    RefreshClickListener(final GroupSelectFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(final View v) {
        DeviceManager.getInstance().setStandby(false);
        if (fragment.getActivity() != null) {
            ((ConnectionActivity) fragment.getActivity()).updateSideDrawerState(false);
        }
    }
}
