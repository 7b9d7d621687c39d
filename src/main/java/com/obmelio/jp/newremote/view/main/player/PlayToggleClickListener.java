/*
 * Click handler that toggles playback through the NetusbPlaybackView's playback manager.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.control.PlaybackManager.PlayState;

class PlayToggleClickListener implements View.OnClickListener {
    final NetusbPlaybackView host;

    PlayToggleClickListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // While playing, the handler pauses if the source allows pausing and stops it otherwise;
        // from any other state it calls play().
        if (host.playbackManager.getPlayState() == PlayState.PLAY) {
            if (host.playbackManager.canPause()) {
                host.playbackManager.pause();
            } else {
                host.playbackManager.stop();
            }
        } else {
            host.playbackManager.play();
        }
    }
}
