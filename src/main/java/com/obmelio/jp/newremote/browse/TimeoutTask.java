/*
 * On each timer tick, counts the target's sleepMinutes down by one; at zero or below it cancels
 * the pending task and powers the main zone off.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.util.RepeatingTimer;

class TimeoutTask implements RepeatingTimer.TimerAction {

    final ConnectTask task;

    TimeoutTask(ConnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.sleepMinutes--;
        if (task.target.sleepMinutes <=0) {
            task.target.cancelPendingTask();
            task.target.zoneStates.get(Zone.MAIN)
                    .setPowerOn(false);
        }
    }

}
