/*
 * Forwards a tap on the connect button to the activity, which validates the typed address and
 * starts a connection.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    final ManualIpActivity activity;

    ConnectClickListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        activity.connectToEnteredIp();
    }
}
