package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class SecondaryClickListener2 implements View.OnClickListener {

    SecondaryClickListener2(NetusbPlaybackView netfrag) {
        frag = netfrag;
    }

    @Override
    public void onClick(View v) {
        frag.playbackManager.toggleShuffle();
    }

    private final NetusbPlaybackView frag;
}
