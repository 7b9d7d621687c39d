package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    PrimaryClickListener(NetusbPlaybackView netfrag) {
        frag = netfrag;
    }

    @Override
    public void onClick(View v) {
        frag.playbackManager.toggleRepeat();
    }

    private final NetusbPlaybackView frag;
}
