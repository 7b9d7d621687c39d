/*
 * On click, closes the activity's permission dialog and then hands the activity to
 * PermissionHelper.openAppSettingsForResult with request code 105.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.PermissionHelper;

class DismissDialogThenRequestClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogThenRequestClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.permissionDialog != null) {
            this.activity.permissionDialog.dismiss();
        }

        // This runs even when no dialog was stored. Any handling of the result elsewhere has to
        // match the code 105.
        PermissionHelper.openAppSettingsForResult(this.activity, 105);
    }
}
