/*
 * Cancel hook for the update AlertDialog; its body is empty, so a cancel neither clears update
 * info nor notifies the result listener.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final NoticeDialog.UpdateDialog dialog;

    UpdateCancelListener(NoticeDialog.UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dlg) {

    }
}
