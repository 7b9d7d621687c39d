/*
 * On confirmation, goes through the list from copyVisibleDevices and powers off each zone that
 * reports itself on, using its remote control.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;

import java.util.List;

class GroupMuteListener implements NetStandbyHelper.ConfirmListener {
    final GroupControlPopup popup;
    final DeviceManager deviceManager;

    GroupMuteListener(GroupControlPopup popup, DeviceManager deviceManager) {
        this.popup = popup;
        this.deviceManager = deviceManager;
    }

    @Override
    public void onConfirm() {
        List<Zone> zones = this.deviceManager.copyVisibleDevices();
        for (Zone zone : zones) {
            // Zones that are off are skipped, so only running zones receive setPower(false).
            if (zone.isPowerOn()) {
                zone.getRemoteControl().setPower(false);
            }
        }
    }
}
