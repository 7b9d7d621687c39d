/*
 * Clears the IP address field when its button is tapped, but leaves the text alone while the
 * activity reports a connection attempt in progress.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.view.View;

class ClearIpClickListener implements View.OnClickListener {
    final ManualIpActivity activity;

    ClearIpClickListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        if (!activity.connecting) {
            activity.ipAddressEdit.setText("");
        }
    }
}
