/*
 * Runnable that sets the cast switch to the tuner control's current usage flag, so the switch
 * shows the value the control reports rather than the one just requested.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class CastSwitchRefreshTask implements Runnable {
    final CastSwitchListener owner;
    final CustomSwitch castSwitch;

    CastSwitchRefreshTask(CastSwitchListener owner, CustomSwitch castSwitch) {
        this.owner = owner;
        this.castSwitch = castSwitch;
    }

    @Override
    public void run() {
        this.castSwitch.setChecked(this.owner.activity.sideDrawerFrame.getHost().getTunerControl().isUsageAllowed());
    }
}
