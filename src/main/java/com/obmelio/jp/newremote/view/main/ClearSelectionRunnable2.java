/*
 * Runnable with the same effect as ClearSelectionRunnable: running it sets both pendingPlayer and
 * pendingService on the activity to null.
 */
package com.obmelio.jp.newremote.view.main;

class ClearSelectionRunnable2 implements Runnable {
    final MainActivity activity;

    ClearSelectionRunnable2(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.pendingPlayer = null;
        activity.pendingService = null;
    }
}
