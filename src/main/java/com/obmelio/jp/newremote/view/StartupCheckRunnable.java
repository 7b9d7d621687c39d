package com.obmelio.jp.newremote.view;

class StartupCheckRunnable implements Runnable {
    final StartupMainActivity activity;

    StartupCheckRunnable(StartupMainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        if (activity.app.isInitialized() && activity.app.isReady()) {
            activity.scheduler.cancel(1);
            activity.routeToHome();
        }
    }
}
