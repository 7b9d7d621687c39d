/*
 * Runnable that passes its URL to the onSuccess method of the callback held by the given
 * ResponseHandler.
 */
package com.obmelio.jp.newremote.library;

class LoadImageRunnable implements Runnable {
    final ResponseHandler loader;
    final String url;

    LoadImageRunnable(ResponseHandler loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run() {
        loader.callback.onSuccess(url);
    }
}
