/*
 * OK callback for a result popup that closes the update dialog and resumes the host's updater.
 * When the host's device is a registered manual-IP entry, it also opens the manual IP screen with
 * that device's address.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Intent;

import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.view.manualip.ManualIpActivity;

class ManualIpListener implements ResultPopup.OkCallback {
    final UpdateDialogController controller;

    ManualIpListener(UpdateDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onOk() {
        controller.dismiss();
        controller.target.getHost().resumeUpdater();
        // Dismiss and resume run first, so the updater resumes whether or not the manual screen
        // follows.
        Device dev = controller.target.getHost().getDeviceInfo().getDevice();
        // マニュアル接続機器の場合、
        // マニュアル接続画面に遷移する.
        if (dev instanceof RegisteredDevice && ((RegisteredDevice) dev).isManual()) {
            Intent intent = new Intent(controller.activity, ManualIpActivity.class);
            // IPアドレス取得.
            intent.putExtra("ManualIpAddress", dev.getIpAddress());
            // マニュアル接続画面を表示.
            controller.activity.startActivity(intent);
        }
    }
}
