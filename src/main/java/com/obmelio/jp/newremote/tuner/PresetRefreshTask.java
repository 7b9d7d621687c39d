/*
 * Timer task; each run queries DSN and PRS through the owning preset controller's remote, so the
 * replies refresh its station text and preset index.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

class PresetRefreshTask implements RepeatingTimer.TimerAction {

    final TunerPresetController owner;

    PresetRefreshTask(TunerPresetController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.remote.queryCommand(MessageType.DSN);
        owner.remote.queryCommand(MessageType.PRS);
    }
}
