/*
 * No-button handler: sets the controller's dialog state to NON and restarts the target host's
 * updater, matching the cancel listeners.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class NetStandbyNoListener implements DialogInterface.OnClickListener {
    final UpdateDialogController controller;

    NetStandbyNoListener(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.state = UpdateDialogController.DialogState.NON;
        controller.target.getHost().startUpdater();
    }
}
