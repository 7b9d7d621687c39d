/*
 * Posted when reading the image response throws; reports onFailed to the request's callback.
 */
package com.obmelio.jp.newremote.library;

class LoadFailedRunnable implements Runnable {
    final ImageResponseHandler owner;

    LoadFailedRunnable(ImageResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFailed();
    }
}
