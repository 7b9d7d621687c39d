/*
 * Startup poll: when initSession returns true and the application is ready, it cancels timer slot
 * 1 and routes home. isReady is skipped if initSession returns false.
 */
package com.obmelio.jp.newremote.view;

class StartupCheckRunnable implements Runnable {
    final StartupMainActivity activity;

    StartupCheckRunnable(StartupMainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        if (activity.application.initSession() && activity.application.isReady()) {
            activity.timerScheduler.cancel(1);
            activity.routeToHome();
        }
    }
}
