/*
 * Turns any click into an onItemClicked call on the owning panel's listener. The listener is read
 * at click time, so one set or cleared later is honored.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final NowPlayingPanel owner;

    ItemClickListener(NowPlayingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.clickListener != null) {
            this.owner.clickListener.onItemClicked();
        }
    }
}
