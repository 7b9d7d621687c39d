/*
 * Click handler that calls next() on the owning view's playback controller; the view installs it
 * on its next button.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final UpnpPlaybackView2 owner;

    StopClickListener(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.playbackControl.next();
    }
}
