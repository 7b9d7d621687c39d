/*
 * Pushes the cast switch's new value to the tuner control's usage flag, then reads the flag back
 * into the switch later through CastSwitchRefreshTask. All shared state lives on
 * GoogleCastSettingActivity.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class CastSwitchListener implements CustomSwitch.CustomSwitchListener {
    final GoogleCastSettingActivity activity;

    CastSwitchListener(GoogleCastSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean b) {
        // Drops any pending readback under id 0, the same id the new one is scheduled with, so
        // rapid toggles leave at most one queued.
        if (this.activity.timerHandler != null) {
            this.activity.timerHandler.cancel(0);
        }
        // Writes only when the switch disagrees with the current flag, so a toggle to the value
        // already held changes nothing and schedules no readback.
        if (this.activity.sideDrawerFrame != null && b != this.activity.sideDrawerFrame.getHost().getTunerControl().isUsageAllowed()) {
            this.activity.sideDrawerFrame.getHost().getTunerControl().setUsage(b);
            this.activity.timerHandler.scheduleOnce(0, 3000, new CastSwitchRefreshTask(this, customSwitch));
        }
    }
}
