package com.obmelio.jp.newremote.view.main;

/**
 * Deferred refresh of the current device state.
 */
class DeferredRefreshTask implements Runnable {
    /**
     * Activity to test.
     */
    final MainActivity activity;

    DeferredRefreshTask(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing happens without a current device. Otherwise the device's current power flag is
        // passed on.
        if (activity.currentDevice != null) {
            MainActivity.togglePowerOffOf(activity, activity.currentDevice.isPowerOn(), true);
        }
    }
}
