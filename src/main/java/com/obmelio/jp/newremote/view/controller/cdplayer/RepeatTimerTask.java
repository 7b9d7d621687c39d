/*
 * Timer task run on each tick of RepeatTouchListener's timer: it sends fastForward when that
 * listener's repeating flag is true, and rewind otherwise.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import java.util.TimerTask;

class RepeatTimerTask extends TimerTask {
    final RepeatTouchListener owner;

    RepeatTimerTask(RepeatTouchListener instance) {
        owner = instance;
    }

    @Override
    public void run() {

        if (owner.repeating) owner.owner.deviceState.fastForward();

        else owner.owner.deviceState.rewind();
    }
}
