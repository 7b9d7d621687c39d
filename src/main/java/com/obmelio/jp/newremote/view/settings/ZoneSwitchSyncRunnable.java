package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

/**
 * Sets the auto standby switch back to the receiver's state when it did not answer the change.
 */
class ZoneSwitchSyncRunnable implements Runnable {
    final ZoneSwitchListener owner;
    final CustomSwitch switchView;

    ZoneSwitchSyncRunnable(ZoneSwitchListener owner, CustomSwitch switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void run() {
        switchView.setChecked(owner.activity.sideDrawerFrame.getHost().isAutoStandby());
    }
}
