/*
 * Switch listener for network standby. Each tap cancels whatever is scheduled under 0 on the
 * activity's refresh handler. Only when the tapped state differs from the host's reported network
 * standby does it send the new setting and schedule a NetStandbySyncRunnable, which later puts the
 * switch back to the host's state.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

/**
 * Sends the network standby setting (NSB) when its switch is tapped.
 */
class NetStandbyListener implements CustomSwitch.CustomSwitchListener {
    final ZoneDetailActivity activity;

    NetStandbyListener(ZoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
        if (activity.refreshHandler != null) {
            activity.refreshHandler.cancel(0);
        }
        if (activity.sideDrawerFrame != null &&
                isChecked != activity.sideDrawerFrame.getHost().isNetStandby()) {
            activity.sideDrawerFrame.getHost().sendNsbSetting(isChecked);
            activity.refreshHandler.scheduleOnce(0, 3000,
                    new NetStandbySyncRunnable(this, switchView));
        }
    }
}
