/*
 * When the switch is flipped to a value other than the host's isHdmiOutput() state, passes it to
 * sendDedicatedUi(). It then schedules SwitchSyncRunnable under key 3 to reset the switch from
 * that state after 3000 ms.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class ZoneOptionSwitchListener implements CustomSwitch.CustomSwitchListener {
    final ZoneDetailActivity activity;

    ZoneOptionSwitchListener(ZoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
        if (activity.refreshHandler != null) {
            // Key 3 is shared with ZoneDetailPanelClickListener, so a flip here also drops that
            // panel's pending refresh.
            activity.refreshHandler.cancel(3);
        }
        // A value equal to the host's state sends nothing and schedules no resync.
        if (activity.sideDrawerFrame != null &&
                isChecked != activity.sideDrawerFrame.getHost().isHdmiOutput()) {
            activity.sideDrawerFrame.getHost().sendDedicatedUi(isChecked);
            activity.refreshHandler.scheduleOnce(3,
                    3000, new SwitchSyncRunnable(this, switchView));
        }
    }
}
