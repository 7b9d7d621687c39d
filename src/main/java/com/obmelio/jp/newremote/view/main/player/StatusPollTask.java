/*
 * Timer action for the status poll. It ends the poll, then, if the controller reports state 2,
 * passes that state to onStatusChanged so the controls are redrawn.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class StatusPollTask implements RepeatingTimer.TimerAction {
    final UpnpPlaybackView2 owner;

    StatusPollTask(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cancelling first leaves statusPoller null, so onStatusChanged shows state 2 itself
        // rather than the saved lastStatus.
        owner.stopStatusPoll();
        if (owner.playbackControl.state() == 2) {
            owner.onStatusChanged(owner.playbackControl.state());
        }
    }
}
