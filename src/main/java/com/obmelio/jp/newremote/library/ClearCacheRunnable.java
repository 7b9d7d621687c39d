/*
 * Runnable that reports an error through the callback reached via its RetryRunnable's owner.
 */
package com.obmelio.jp.newremote.library;

class ClearCacheRunnable implements Runnable {
    final RetryRunnable owner;

    ClearCacheRunnable(RetryRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.callback.onError();
    }
}
