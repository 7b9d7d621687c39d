/*
 * Timer action that marks the owning handler's task as COMPLETE and then reports completion with
 * an EDC "CMP" response.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.util.RepeatingTimer;

class CompleteHandler implements RepeatingTimer.TimerAction {
    final ControlStatusHandler owner;

    CompleteHandler(ControlStatusHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.state = ContentStatusManager.TaskStatus.TaskState.COMPLETE;

        // The owner's state already reads COMPLETE before this response goes out.
        owner.sink.sendResponse(MessageType.EDC, "CMP");
    }
}
