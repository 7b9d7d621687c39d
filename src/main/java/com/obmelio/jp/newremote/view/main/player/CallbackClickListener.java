/*
 * Forwards a click on whatever view it is attached to onto the mini player's clickListener, and
 * ignores the click while that listener is null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CallbackClickListener implements View.OnClickListener {

    CallbackClickListener(DabTunerMiniPlayer player) {
        dabplayer = player;
    }

    @Override
    public void onClick(View v) {
        if (dabplayer.clickListener != null) {
            dabplayer.clickListener.onItemClicked();
        }
    }

    private final DabTunerMiniPlayer dabplayer;
}
