package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

/**
 * Sets the network standby switch back to the receiver's state when it did not answer the change.
 */
class NetStandbySyncRunnable implements Runnable {
    final NetStandbyListener owner;
    final CustomSwitch switchView;

    NetStandbySyncRunnable(NetStandbyListener owner, CustomSwitch switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void run() {
        switchView.setChecked(owner.activity.sideDrawerFrame.getHost().isNetStandby());
    }
}
