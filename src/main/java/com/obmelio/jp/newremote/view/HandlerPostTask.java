/*
 * Bridges a Timer to a Handler. run is called on the Timer's background thread and only posts the
 * runnable, so the work itself executes on the owner handler's thread.
 */
package com.obmelio.jp.newremote.view;

import java.util.TimerTask;

class HandlerPostTask extends TimerTask {
    final TimerScheduler owner;
    final Runnable runnable;

    HandlerPostTask(TimerScheduler owner, Runnable runnable) {
        this.owner=owner;
        this.runnable=runnable;
    }

    @Override
    public void run() {
        owner.handler.post(runnable);
    }
}
