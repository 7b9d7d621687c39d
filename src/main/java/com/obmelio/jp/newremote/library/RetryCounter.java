/*
 * Counts a retry against the loader's shared retryCount: counts 1 to 4 schedule RetryCounterAction
 * on a RepeatingTimer, and the fifth reports onFailed.
 */
package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryCounter implements Runnable {
    final ImageResponseHandler owner;

    RetryCounter(ImageResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.retryCount++;
        if (owner.loader.retryCount < 5) {
            owner.loader.fileDownloader = RepeatingTimer.create(new RetryCounterAction(this), true);
            owner.loader.fileDownloader.start(false, 3000);
        } else {
            owner.callback.onFailed();
        }
    }
}
