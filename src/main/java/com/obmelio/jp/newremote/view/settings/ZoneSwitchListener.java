/*
 * When the switch is flipped to a value other than the host's isAutoStandby() state, passes it to
 * sendAutoPowerDown(). It then schedules ZoneSwitchSyncRunnable under key 1 for 3000 ms later.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class ZoneSwitchListener implements CustomSwitch.CustomSwitchListener {
    final ZoneDetailActivity activity;

    ZoneSwitchListener(ZoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
        if (activity.refreshHandler != null) {
            // Drops a resync still pending from an earlier flip before any new one is scheduled.
            activity.refreshHandler.cancel(1);
        }
        // A value equal to the host's current state sends nothing and schedules nothing.
        if (activity.sideDrawerFrame != null &&
                isChecked != activity.sideDrawerFrame.getHost().isAutoStandby()) {
            activity.sideDrawerFrame.getHost().sendAutoPowerDown(isChecked);
            activity.refreshHandler.scheduleOnce(1, 3000,
                    new ZoneSwitchSyncRunnable(this, switchView));
        }
    }
}
