/*
 * Button handler that clears the controller's dialog state, then starts the host update. For a
 * battery-powered host whose battery is at LEVEL_LOW, it shows the low-battery dialog instead.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.RemoteController;

class NetStandbyOkListener implements DialogInterface.OnClickListener {
    final UpdateDialogController controller;
    final Activity activity;

    NetStandbyOkListener(UpdateDialogController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.state = UpdateDialogController.DialogState.NON;
        // Both conditions must hold; a host without a battery always goes to executeUpdate,
        // whatever getBatteryState reports.
        if (controller.target.getHost().getDeviceInfo().hasBattery()
                    && controller.target.getHost().getBatteryState() == RemoteController.BatteryState.LEVEL_LOW) {
            controller.showLowBatteryDialog(activity, controller.target);
        } else {
            controller.target.getHost().executeUpdate();
        }
    }
}
