/*
 * Runs on the Timer thread after the delay, clearing the owner's timer so that reportPending
 * cannot send this report again.
 */
package com.obmelio.jp.newremote.analytics;

import java.util.TimerTask;

class GroupSettingTask extends TimerTask {
    final AnalyticsTracker.GroupSettingTracker owner;

    GroupSettingTask(AnalyticsTracker.GroupSettingTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.timer = null;
        this.owner.reportGroupSetting();
    }
}
