/*
 * Toggles CD playback on a click by reading the host's player state: pausing when it is playing,
 * otherwise starting playback.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CdPlayPauseClickListener implements View.OnClickListener {
    final SeekController host;

    CdPlayPauseClickListener(SeekController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (host.cdPlayer.getState()) {
            case CD_PLAYER_PLAY:
                host.cdPlayer.pause();
                break;
            // Each of these four states starts normal playback; any state not listed leaves the
            // player unchanged.
            case CD_PLAYER_STOP:
            case CD_PLAYER_PAUSE:
            case CD_PLAYER_FF:
            case CD_PLAYER_FR:
                host.cdPlayer.play();
                break;
            default:
                break;
        }
    }
}
