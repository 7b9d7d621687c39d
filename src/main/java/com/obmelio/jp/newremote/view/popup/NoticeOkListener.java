/*
 * Close-button handler for the notice dialog. It reports the check state to NoticeChecker,
 * dismisses the fragment, then gives the result listener, if any, ok as true.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.update.NoticeChecker;

class NoticeOkListener implements View.OnClickListener {
    final NoticeDialog.NoticeInfoDialog dialog;

    NoticeOkListener(NoticeDialog.NoticeInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NoticeChecker.getInstance().dismissNotice(dialog.checkBox.isSelected());

        dialog.dismiss();
        if (dialog.resultListener != null) {
            dialog.resultListener.onResult(dialog, true);
        }
    }
}
