/*
 * Handler-side wrapper for a scheduled task. It skips the task if the slot was canceled, and for
 * one-shot tasks it clears the slot before running so the task can reschedule it.
 */
package com.obmelio.jp.newremote.view;

class TimerSlotRunnable implements Runnable {
    final boolean once;
    final Runnable task;
    final TimerScheduler owner;
    final int slot;

    TimerSlotRunnable(TimerScheduler owner, int slot, boolean once, Runnable task) {
        this.owner=owner;
        this.slot=slot;
        this.once=once;
        this.task=task;
    }

    @Override
    public void run() {
        if (owner.timers[slot]==null) return;
        if (once) owner.timers[slot]=null;
        task.run();
    }
}
