/*
 * Touch handler for a hold-to-repeat button. Pressing starts a Timer on the owning
 * CdPlayerRemoteView that runs RepeatTimerTask at once and then every 100 ms. Releasing or
 * cancelling stops that timer. The repeat flag picks fast-forward (true) or rewind (false).
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class RepeatTouchListener implements View.OnTouchListener {
    final CdPlayerRemoteView owner;
    final boolean repeating;

    RepeatTouchListener(CdPlayerRemoteView instance, boolean repeat) {
        owner = instance;
        repeating = repeat;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                owner.stopTimer();
                view.setPressed(false);
                return true;
            }
            // Other actions, such as moves while held, are not consumed and leave the timer
            // running.
            return false;
        } else {
            // Stops any timer left from an earlier press before owner.timer is replaced with a new
            // one.
            owner.stopTimer();
            view.setPressed(true);
            owner.timer = new Timer();
            // Repeat the command every 100 ms while the button is held
            TimerTask timerTask = new RepeatTimerTask(this);
            owner.timer.schedule(timerTask, 0L, 100L);
            return true;
        }
    }
}
