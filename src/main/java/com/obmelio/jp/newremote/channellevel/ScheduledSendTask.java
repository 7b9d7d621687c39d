/*
 * Timer callback that, under the session's lock, cancels and clears muteTask, then passes the
 * session's mutedChannels back to setMutedChannels.
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * タイマーイベントのコールバック
 */
class ScheduledSendTask implements RepeatingTimer.TimerAction {
    final ChannelLevel session;

    ScheduledSendTask(ChannelLevel session) {
        this.session = session;
    }

    @Override
    public void run() {
        synchronized (session.lock) {
            session.muteTask.cancel();
            session.muteTask = null;
            session.setMutedChannels(session.mutedChannels);
        }
    }
}
