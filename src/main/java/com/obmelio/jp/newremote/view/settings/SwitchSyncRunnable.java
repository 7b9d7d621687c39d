/*
 * Delayed task from ZoneOptionSwitchListener that sets the switch to the host's reported
 * isHdmiOutput() state, so a flip the host did not apply is undone on screen.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class SwitchSyncRunnable implements Runnable {
    final ZoneOptionSwitchListener owner;
    final CustomSwitch switchView;

    SwitchSyncRunnable(ZoneOptionSwitchListener owner, CustomSwitch switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void run() {
        switchView.setChecked(owner.activity.sideDrawerFrame.getHost().isHdmiOutput());
    }
}
