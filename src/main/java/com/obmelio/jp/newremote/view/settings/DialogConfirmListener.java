/*
 * Handles the confirm click of a text-input dialog: it forgets the owner's active dialog, then
 * passes the EditText's current text to the supplied InputCallback.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SettingsBaseActivity owner;
    final SettingsBaseActivity.InputCallback callback;
    final EditText input;
    DialogConfirmListener(SettingsBaseActivity owner, SettingsBaseActivity.InputCallback callback,
            EditText input) {
        this.owner = owner;
        this.callback = callback;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is cleared before the callback runs, so a dialog that the callback stores in
        // activeDialog is not wiped afterwards.
        owner.activeDialog = null;
        callback.onInput(input.getText().toString());
    }
}
