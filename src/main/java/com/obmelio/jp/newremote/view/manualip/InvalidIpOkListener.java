/*
 * Pressing OK on the invalid-address dialog only drops the activity's dialog reference; the inputs
 * stay unlocked throughout, so nothing else changes.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.content.DialogInterface;

class InvalidIpOkListener implements DialogInterface.OnClickListener {
    final ManualIpActivity activity;

    InvalidIpOkListener(ManualIpActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog = null;
    }
}
