/*
 * Clears the owning settings activity's activeDialog reference when a dialog is cancelled, for
 * example by the back key.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SettingsBaseActivity owner;

    DialogCancelListener(SettingsBaseActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activeDialog = null;
    }
}
