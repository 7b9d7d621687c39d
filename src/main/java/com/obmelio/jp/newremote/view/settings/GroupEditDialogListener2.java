/*
 * Button handler for a group editing dialog whose onClick ignores the dialog and the button index
 * and takes no action.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class GroupEditDialogListener2 implements DialogInterface.OnClickListener {
    final GroupEditActivity activity;

    GroupEditDialogListener2(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
