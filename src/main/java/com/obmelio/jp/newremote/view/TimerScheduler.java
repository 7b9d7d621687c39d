/*
 * Runs tasks after delays on a Handler's thread, using numbered slots that each hold at most one
 * Timer. Scheduling a slot cancels what it held. When a Timer fires, its thread posts to the
 * handler, and the slot is checked again there so a task canceled after posting does not run.
 */
package com.obmelio.jp.newremote.view;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler {
    Handler handler;
    /**
     * Indexed by slot; a non-null entry means the slot is scheduled. A slot outside 0 to
     * timerCount-1 throws ArrayIndexOutOfBoundsException.
     */
    Timer[] timers;

    public TimerScheduler(Handler handler, int timerCount) {
        this.handler = handler;
        timers = new Timer[timerCount];
    }

    private TimerTask createTask(int slot, Runnable task, boolean once) {
        Runnable slotTask = new TimerSlotRunnable(this, slot, once, task);
        return new HandlerPostTask(this, slotTask);
    }

    public void cancelAll() {
        for (int i = 0; i < timers.length; i++) {
            if (timers[i] != null) {
                timers[i].cancel();
                timers[i] = null;
            }
        }
    }

    public void cancel(int slot) {
        if (timers[slot] != null) {
            timers[slot].cancel();
            timers[slot] = null;
        }
    }

    public void scheduleRepeating(int slot, int initialDelay, int repeatInterval, Runnable task) {
        cancel(slot);

        timers[slot] = new Timer();
        timers[slot].schedule(createTask(slot, task, false), initialDelay, repeatInterval);
    }

    /**
     * One-shot: the slot is cleared just before the task runs, so isScheduled turns false and the
     * task may reschedule the same slot.
     */
    public void scheduleOnce(int slot, int delay, Runnable task) {
        cancel(slot);

        timers[slot] = new Timer();
        timers[slot].schedule(createTask(slot, task, true), delay);
    }

    public boolean isScheduled(int slot) {
        return timers[slot] != null;
    }
}
