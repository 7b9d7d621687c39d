/*
 * Click handler that calls secondaryAction on the NetusbPlaybackView's playback manager, the
 * counterpart of the primaryAction sent by DelegateClickListener.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class TransportClickListener implements View.OnClickListener {
    final NetusbPlaybackView host;

    TransportClickListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.playbackManager.secondaryAction();
    }
}
