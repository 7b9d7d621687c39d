/*
 * Runnable that clears the activity's pending player and pending service together, leaving both
 * null after it runs.
 */
package com.obmelio.jp.newremote.view.main;

class ClearSelectionRunnable implements Runnable {
    final MainActivity activity;

    ClearSelectionRunnable(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.pendingPlayer=null;
        activity.pendingService=null;
    }
}
