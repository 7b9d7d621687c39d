/*
 * When the network standby dialog is cancelled, resets the controller's dialog state to NON and
 * calls startUpdater on the target's host.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class NetStandbyCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialogController controller;

    NetStandbyCancelListener(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.state = UpdateDialogController.DialogState.NON;
        controller.target.getHost().startUpdater();
    }
}
