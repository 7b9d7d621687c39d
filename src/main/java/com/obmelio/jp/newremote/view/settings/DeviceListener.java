package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;

/**
 * Powers a sub zone (zone 2/3) on or off from its switch on the zone detail screen.
 */
class DeviceListener implements CustomSwitch.CustomSwitchListener {
    final ZoneDetailActivity activity;
    final Zone zone;

    DeviceListener(ZoneDetailActivity activity, Zone zone) {
        this.activity = activity;
        this.zone = zone;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
        if (isChecked != zone.isPowerOn()) {
            zone.sendPower(isChecked);
        }
    }
}
