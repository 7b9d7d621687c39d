/*
 * Cancel handler that resets the controller's dialog state to NON, without restarting the updater
 * as the network standby cancel handlers do.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnCancelListener {
    final UpdateDialogController controller;

    UpdateDismissListener(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.state = UpdateDialogController.DialogState.NON;
    }
}
