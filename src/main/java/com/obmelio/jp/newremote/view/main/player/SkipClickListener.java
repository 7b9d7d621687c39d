/*
 * Click handler that calls showMenu on the NetusbPlaybackView's playback manager; the tapped view
 * is not examined.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final NetusbPlaybackView host;

    SkipClickListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.playbackManager.showMenu();
    }
}
