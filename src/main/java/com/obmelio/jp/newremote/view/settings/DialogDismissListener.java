/*
 * Click listener whose sole effect is clearing the owning settings activity's activeDialog
 * reference.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final SettingsBaseActivity owner;
    DialogDismissListener(SettingsBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activeDialog = null;
    }
}
