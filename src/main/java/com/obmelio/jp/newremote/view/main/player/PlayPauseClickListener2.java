/*
 * Switches a CdPlayerView2's CD state between pause and play based on the current play state, and
 * updates the play button's content description to match.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayPauseClickListener2 implements View.OnClickListener {
    final CdPlayerView2 owner;

    PlayPauseClickListener2(CdPlayerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Playing pauses, while stopped, paused, fast forward and rewind all resume play. Any
        // other state leaves both the player and the button unchanged.
        switch (owner.cdState.getPlayState()) {
            case CD_PLAYER_PLAY:
                owner.cdState.pause();
                owner.playButton.setContentDescription("Pause");
                break;
            case CD_PLAYER_STOP:
            case CD_PLAYER_PAUSE:
            case CD_PLAYER_FF:
            case CD_PLAYER_FR:
                owner.cdState.play();
                owner.playButton.setContentDescription("Play");
                break;
        }
    }
}
