/*
 * On every click of its view, toggles repeat through the playback view's playbackManager.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class NetRepeatClickListener implements View.OnClickListener {

    NetRepeatClickListener(NetusbPlaybackView netfrag) {
        frag = netfrag;
    }

    @Override
    public void onClick(View v) {
        frag.playbackManager.toggleRepeat();
    }

    private final NetusbPlaybackView frag;
}
