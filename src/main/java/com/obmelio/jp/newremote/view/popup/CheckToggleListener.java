/*
 * Flips the selected state of the notice dialog's check view on each click, logging the value it
 * is about to set.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.util.LogUtil;

class CheckToggleListener implements View.OnClickListener {
    final NoticeDialog.NoticeInfoDialog dialog;

    CheckToggleListener(NoticeDialog.NoticeInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogUtil.LogTags.dbgLogger.debug("Set CHECK = " + (!dialog.checkBox.isSelected()));
        // The selected flag serves as the checked state that NoticeOkListener later reads.
        dialog.checkBox.setSelected(!dialog.checkBox.isSelected());
    }
}
