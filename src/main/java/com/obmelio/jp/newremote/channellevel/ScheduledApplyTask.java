/*
 * Timer callback that, under the session's lock, cancels and clears levelTask, then passes
 * reportedLevels to the session's applyLevels.
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * タイマーイベントのコールバック
 */
class ScheduledApplyTask implements RepeatingTimer.TimerAction {
    final ChannelLevel session;

    ScheduledApplyTask(ChannelLevel session) {
        this.session = session;
    }

    @Override
    public void run() {
        synchronized (session.lock) {
            session.levelTask.cancel();
            session.levelTask = null;
            session.applyLevels(session.reportedLevels);
        }
    }
}
