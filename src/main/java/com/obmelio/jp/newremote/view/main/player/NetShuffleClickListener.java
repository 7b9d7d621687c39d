/*
 * On every click of its view, toggles shuffle through the playback view's playbackManager.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class NetShuffleClickListener implements View.OnClickListener {

    NetShuffleClickListener(NetusbPlaybackView netfrag) {
        frag = netfrag;
    }

    @Override
    public void onClick(View v) {
        frag.playbackManager.toggleShuffle();
    }

    private final NetusbPlaybackView frag;
}
