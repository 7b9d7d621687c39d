/*
 * Runnable that, when run, arms a timer on the target controller whose action is a TimeoutTask
 * built from this task.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ConnectTask implements Runnable {

    final DeviceController target;

    ConnectTask(DeviceController controller) {
        target = controller;
    }

    @Override
    public void run() {
        target.pendingTask = RepeatingTimer.create(new TimeoutTask(this), false);
        // 1000 * 60 ms is one minute; the timer is stored on the controller's pendingTask field.
        target.pendingTask.start(true, 1000 * 60);
    }
}
