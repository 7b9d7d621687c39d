/*
 * Forwards each play error code to showPlaybackError on every listener of the given
 * ConnectionManager, iterating a copy of the listener list.
 */
package com.obmelio.jp.newremote.device.playback;

/**
 * 再生エラーを再生画面 (ConnectionManager.Listener) に伝える
 */
class PlayErrorNotifier implements ConnectionManager.ErrorListener {
    final ConnectionManager renderer;

    PlayErrorNotifier(ConnectionManager renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onPlayError(int code) {
        for (ConnectionManager.Listener listener : renderer.copyListeners()) {
            listener.showPlaybackError(code);
        }
    }
}
