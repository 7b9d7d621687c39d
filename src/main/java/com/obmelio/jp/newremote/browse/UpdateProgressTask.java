/*
 * Runs on each tick of the timer FirmwareUpdater starts, reading and replacing the owner's state
 * directly and replying through its listener.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater.UpdateState;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater.UpdateStatus;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * Timer action that advances the emulated update progress while the
 * owner is in the UPDATING phase and reports it to the client.
 */
class UpdateProgressTask implements RepeatingTimer.TimerAction {
    final FirmwareUpdater owner;

    UpdateProgressTask(FirmwareUpdater ref) {
        owner = ref;
    }

    @Override
    public void run() {
        // Ticks that arrive in any other phase change nothing and send nothing.
        if (owner.state.getState() == UpdateState.UPDATING) {
            int p = owner.state.getProgress();
            // Starting from 0, ticks raise progress to 1, 2 … 99, sending Dxx-xx each time; at 99,
            // p+1 is 100, so the hundredth tick completes the update.
            if (p+1 < 100 ) {
                owner.state = new UpdateStatus(
                        UpdateState.UPDATING,
                        FirmwareUpdater.DEFAULT_STATE,
                        p + 1, null);
                owner.listener.sendResponse(MessageType.UPD,"Dxx-xx");
            } else {
                // The timer is stopped before SUCCESS is set, and progress goes back to 0.
                owner.stopPolling();
                owner.state = new UpdateStatus(
                        UpdateState.SUCCESS,
                        FirmwareUpdater.DEFAULT_STATE,
                        0, null);
                owner.listener.sendResponse(MessageType.UPD,"CMP");
            }
        }
    }
}
