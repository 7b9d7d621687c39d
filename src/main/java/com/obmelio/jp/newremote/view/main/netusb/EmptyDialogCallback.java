/*
 * A no-op action, passed as the dismiss follow-up for the play-queue shortcut popup so that
 * dismissal triggers nothing further.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class EmptyDialogCallback implements ActionCallback {
    final QueueActionCallback owner;

    EmptyDialogCallback(QueueActionCallback parent) {
        owner = parent;
    }

    @Override
    public void onAction() {
        // nothing to be done
    }
}
