/*
 * Toggles shuffle on the playback controller and redraws the button. Any nonzero mode is switched
 * to 0, and 0 becomes 1.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ShuffleClickListener implements View.OnClickListener {
    final UpnpPlaybackView2 owner;

    ShuffleClickListener(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        if (owner.playbackControl.getShuffleMode() != 0) {
            owner.playbackControl.setShuffleMode(0);
        } else {
            owner.playbackControl.setShuffleMode(1);
        }
        owner.updateShuffleButton();
    }
}
