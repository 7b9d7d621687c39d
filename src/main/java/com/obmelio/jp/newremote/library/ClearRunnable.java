/*
 * Runnable that reports an error by calling onError on the given ResponseHandler's callback.
 */
package com.obmelio.jp.newremote.library;

class ClearRunnable implements Runnable {
    final ResponseHandler loader;

    ClearRunnable(ResponseHandler loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.callback.onError();
    }
}
