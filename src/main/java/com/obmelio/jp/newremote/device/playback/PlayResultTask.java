/*
 * Runs from the renderer's handler after a failed play: it first tells the optional error listener
 * the index, then always calls onPlayFailed.
 */
package com.obmelio.jp.newremote.device.playback;

class PlayResultTask implements Runnable {
    final PlayResultCallback callback;
    final int index;

    PlayResultTask(PlayResultCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run() {
        if (callback.renderer.errorListener != null) {
            callback.renderer.errorListener.onPlayError(index);
        }
        callback.renderer.onPlayFailed();
    }
}
