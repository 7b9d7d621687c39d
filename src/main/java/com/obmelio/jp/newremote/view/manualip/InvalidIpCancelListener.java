/*
 * Cancelling the invalid-address dialog only drops the activity's dialog reference; the inputs are
 * not locked when this dialog appears, so nothing needs unlocking.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.content.DialogInterface;

class InvalidIpCancelListener implements DialogInterface.OnCancelListener {
    final ManualIpActivity activity;

    InvalidIpCancelListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialog = null;
    }
}
