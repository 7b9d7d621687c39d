/*
 * Timer callback that ends the hold-off started by scheduleSend. Under the controller's lock it
 * cancels and clears pendingTask, then applies the last reported levels.
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * タイマーイベントのコールバック
 */
class LevelSendTask implements RepeatingTimer.TimerAction {
    final ChannelLevelController controller;

    LevelSendTask(ChannelLevelController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        synchronized (controller.lock) {
            controller.pendingTask.cancel();
            controller.pendingTask = null;
            controller.applyLevels(controller.levels);
        }
    }
}
