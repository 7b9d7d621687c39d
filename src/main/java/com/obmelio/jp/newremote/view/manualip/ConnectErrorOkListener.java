/*
 * Pressing OK on the connection-error dialog unlocks the address inputs, hides the connecting
 * frame and drops the activity's reference to the dialog.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.content.DialogInterface;

class ConnectErrorOkListener implements DialogInterface.OnClickListener {
    final ManualIpActivity activity;

    ConnectErrorOkListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setInputEnabled(false);
        activity.dialog = null;
    }
}
