/*
 * Answers UPD messages for an emulated device. A query gets a fixed reply code for the phase held
 * in state. A NET request resets state to UPDATING with progress 0 and starts a RepeatingTimer
 * that runs UpdateProgressTask. That task reads and replaces state through package-private fields
 * and calls stopPolling when it finishes, so this class and the task share state and poller.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater.UpdateState;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater.UpdateStatus;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * Emulated firmware update state machine. A UPD query reports the
 * current phase; a "NET" request starts an emulated update whose
 * progress is reported every 200 ms until it completes.
 */
public class FirmwareUpdater {

    /**
     * Passed as the second UpdateStatus argument in every status built here and in
     * UpdateProgressTask.
     */
    static final UpdateState DEFAULT_STATE = UpdateState.REQUEST_UPDATE;

    /**
     * Replaced with a new UpdateStatus on each change rather than mutated; the timer task also
     * reads and writes it.
     */
    UpdateStatus state;
    /**
     * Null whenever no timer is running; startPolling sets it and stopPolling clears it.
     */
    private RepeatingTimer poller;
    DeviceController listener;

    FirmwareUpdater(DeviceController controller) {
        listener = controller;
        state = new UpdateStatus(UpdateState.REQUEST_UPDATE,
                DEFAULT_STATE, 0, null);
    }

    private void startPolling() {
        poller = RepeatingTimer.create(new UpdateProgressTask(this), false);
        poller.start(true, 200);
    }

    /**
     * Package-private so UpdateProgressTask can end polling on completion; with no timer running
     * this does nothing.
     */
    final void stopPolling() {
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
    }

    protected void handleEvent(Message message) {
        if (message.getType() == MessageType.UPD) {
            if (message.isQuery()) {
                switch (state.getState()) {
                    case NON:
                        listener.sendResponse(MessageType.UPD, "00");
                        break;
                    case REQUEST_UPDATE:
                        listener.sendResponse(MessageType.UPD, "01");
                        break;
                    case FORCE_UPDATE:
                        listener.sendResponse(MessageType.UPD, "02");
                        break;
                    case UPDATING:
                        listener.sendResponse(MessageType.UPD, "Dxx-xx");
                        break;
                    case SUCCESS:
                        listener.sendResponse(MessageType.UPD, "CMP");
                        break;
                    case ERROR:
                        listener.sendResponse(MessageType.UPD, "Exx-yy");
                        break;
                    // A phase with no case here leaves the query unanswered.
                    default:
                        break;
                }
            } else if ("NET".equals(message.getValue().toString())) {
                // start the emulated update
                stopPolling();
                state = new UpdateStatus(UpdateState.UPDATING, DEFAULT_STATE, 0, null);
                startPolling();
            }
        }
    }
}
