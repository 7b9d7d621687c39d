package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryRunnable implements Runnable {
    RetryRunnable(ResponseHandler owner) {
        handler = owner;
    }
    @Override
    public void run() {
        handler.client.retryCount += 1;
        // Schedule another attempt until five have been made
        if (handler.client.retryCount < 5) {
            handler.client.currentTask = RepeatingTimer.create(new RetryTimeoutAction(this), true);
            handler.client.currentTask.start(false, 3000);
        }
        else {
            handler.client.handler.post(new ClearCacheRunnable(this));
        }
    }
    
    final ResponseHandler handler;
}
