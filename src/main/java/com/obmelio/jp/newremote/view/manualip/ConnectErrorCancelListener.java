/*
 * When the connection-error dialog is cancelled, unlocks the address inputs, hides the connecting
 * frame and drops the activity's reference to the dialog.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.content.DialogInterface;

class ConnectErrorCancelListener implements DialogInterface.OnCancelListener {
    final ManualIpActivity activity;

    ConnectErrorCancelListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setInputEnabled(false);
        activity.dialog = null;
    }
}
