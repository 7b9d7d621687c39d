/*
 * Timer action that, on each run, queries SLP through the owning SleepTimer's controller, skipping
 * the query while no controller is set.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

    class SleepTask implements RepeatingTimer.TimerAction {
	final SleepTimer owner;
    SleepTask(final SleepTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.controller != null) {
            this.owner.controller.queryCommand(MessageType.SLP);
        }
    }
}
