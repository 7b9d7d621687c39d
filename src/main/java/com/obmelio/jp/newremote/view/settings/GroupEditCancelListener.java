/*
 * Cancel handler for a group editing dialog that takes no action, leaving GroupEditActivity
 * unchanged when the dialog is cancelled.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class GroupEditCancelListener implements DialogInterface.OnCancelListener {
    final GroupEditActivity activity;

    GroupEditCancelListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
