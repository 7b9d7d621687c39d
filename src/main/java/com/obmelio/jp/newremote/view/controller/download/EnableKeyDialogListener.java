/*
 * Re-enables the owner's key input field when the dialog button is pressed; it is the OK action of
 * the failed-key dialog.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.content.DialogInterface;

class EnableKeyDialogListener implements DialogInterface.OnClickListener {

EonkyoAuthKeyView owner;

EnableKeyDialogListener(EonkyoAuthKeyView _owner) {
    owner = _owner;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    owner.keyEdit.setEnabled(true);
}

}
