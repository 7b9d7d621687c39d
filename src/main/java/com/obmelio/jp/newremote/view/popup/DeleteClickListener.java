package com.obmelio.jp.newremote.view.popup;

import android.view.View;

/**
 * The close button of the play queue shortcut popup only dismisses. It sends no command to the
 * device.
 */
class DeleteClickListener implements View.OnClickListener {
    final PlayQueueShortcutPopup popup;

    DeleteClickListener(PlayQueueShortcutPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
