/*
 * Click handler that runs primaryAction on the NetusbPlaybackView's playback manager; the tapped
 * view is not examined.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {
    final NetusbPlaybackView host;

    DelegateClickListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.playbackManager.primaryAction();
    }
}
