/*
 * Click handler that only resets the controller's dialog state to NON, leaving the updater alone,
 * unlike the network standby handlers.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class NoticeDismissListener implements DialogInterface.OnClickListener {
    final UpdateDialogController controller;

    NoticeDismissListener(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.state = UpdateDialogController.DialogState.NON;
    }
}
