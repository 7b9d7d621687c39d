/*
 * Closes the permission dialog that the activity holds, instead of the dialog passed into the
 * click callback.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The null check turns a click into a no-op when the activity holds no permission dialog.
        if (this.activity.permissionDialog != null) {
            this.activity.permissionDialog.dismiss();
        }
    }
}
