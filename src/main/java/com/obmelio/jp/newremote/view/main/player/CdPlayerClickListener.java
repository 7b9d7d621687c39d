/*
 * Click handler that sends play or pause to its CdPlayerView's CD model, depending on the model's
 * current play state.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CdPlayerClickListener implements View.OnClickListener {
    final CdPlayerView host;

    CdPlayerClickListener(CdPlayerView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Toggles between playing and the other transport states
        switch (host.cdModel.getPlayState()) {
            // Stop, pause and both seek states all resume with play.
            case CD_PLAYER_STOP:
            case CD_PLAYER_PAUSE:
            case CD_PLAYER_FF:
            case CD_PLAYER_FR: {
                host.cdModel.play();
                break;
            }
            case CD_PLAYER_PLAY: {
                host.cdModel.pause();
                break;
            }
            // Any other state ignores the click.
            default:
                break;
        }
    }
}
