/*
 * Counts one more failure on the shared ContentLoader. On failures one to four it stores a new
 * RepeatingTimer started with 3000 in currentTask, so reload or cancel can stop it. On the fifth
 * failure it posts a ClearCacheRunnable.
 */
package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryRunnable implements Runnable {
    RetryRunnable(ResponseHandler owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.client.retryCount += 1;
        // Schedule another attempt until five have been made
        if (owner.client.retryCount < 5) {
            owner.client.currentTask = RepeatingTimer.create(new RetryRunnableAction(this), true);
            owner.client.currentTask.start(false, 3000);
        }
        else {
            owner.client.handler.post(new ClearCacheRunnable(this));
        }
    }
    
    final ResponseHandler owner;
}
