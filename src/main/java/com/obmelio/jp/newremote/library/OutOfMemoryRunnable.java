/*
 * Posted when reading the image response runs out of memory; reports onFailed to the same
 * callback.
 */
package com.obmelio.jp.newremote.library;

class OutOfMemoryRunnable implements Runnable {
    final ImageResponseHandler owner;

    OutOfMemoryRunnable(ImageResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFailed();
    }
}
