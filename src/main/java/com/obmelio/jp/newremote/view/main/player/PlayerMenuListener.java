/*
 * Click handler that stops its CdPlayerView's CD model, whatever the current play state.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayerMenuListener implements View.OnClickListener {
    final CdPlayerView host;

    PlayerMenuListener(CdPlayerView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.cdModel.stop();
    }
}
