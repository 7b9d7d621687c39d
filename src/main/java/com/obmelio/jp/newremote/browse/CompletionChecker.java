/*
 * Timer action that sends an EDA "CMP" response for a captured message, but only if that message
 * is an error or its body text starts with 'S'; otherwise nothing is sent.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

class CompletionChecker implements RepeatingTimer.TimerAction {
    final ControlStatusHandler owner;
    final Message state;

    CompletionChecker(ControlStatusHandler owner, Message state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        // The error check short-circuits first; for a non-error message with an empty body,
        // charAt(0) throws StringIndexOutOfBoundsException.
        if (state.isError() ||
                state.getBody().toString().charAt(0) == 'S')
            owner.sink.sendResponse(MessageType.EDA, "CMP");
    }
}
