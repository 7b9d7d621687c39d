/*
 * Later button of the update dialog: clears the update checker's latest info, then gives the
 * result listener, if one is set, ok as true.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.update.UpdateChecker;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final NoticeDialog.UpdateDialog dialog;

    UpdateLaterListener(NoticeDialog.UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // An AlertDialog closes itself when a button is pressed, so no dismiss call is needed
        // here.
        UpdateChecker.getInstance().clearLatestInfo();
        if (dialog.resultListener != null) {
            dialog.resultListener.onResult(dialog, true);
        }
    }
}
