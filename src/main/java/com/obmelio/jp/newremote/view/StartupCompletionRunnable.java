/*
 * Runnable that, when run, asks the startup activity to schedule its initial check.
 */
package com.obmelio.jp.newremote.view;

class StartupCompletionRunnable implements Runnable {
    final StartupMainActivity activity;

    StartupCompletionRunnable(StartupMainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.scheduleInitialCheck();
    }
}
