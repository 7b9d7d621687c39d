/*
 * Forwards a click on the now-playing panel to the panel's click listener as an item click.
 * Nothing happens while that listener is null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CallbackClickListener2 implements View.OnClickListener {

    final NowPlayingPanel owner;

    CallbackClickListener2(NowPlayingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.clickListener != null) {
            this.owner.clickListener.onItemClicked();
        }
    }
}
