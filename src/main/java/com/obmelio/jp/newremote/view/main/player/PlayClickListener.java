/*
 * Play key toggle: while the player plays, fast-forwards or rewinds, a tap pauses it, or stops it
 * if the player can't pause; in any other state a tap starts playback.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final NowPlayingPanel owner;

    PlayClickListener(NowPlayingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // FF and REW count as playing, so a tap during winding also pauses or stops.
        switch (owner.player.getPlayState()) {
            case PLAY:
            case FF:
            case REW:
                if (owner.player.canPause()) {
                    owner.player.pause();
                } else {
                    owner.player.stop();
                }
                break;
            default:
                owner.player.play();
                break;
        }
    }
}
