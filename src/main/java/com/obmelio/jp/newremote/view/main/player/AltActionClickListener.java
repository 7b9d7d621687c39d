/*
 * Passes each click through to the owning CdPlayerView2's click listener, and ignores the click
 * while no listener is set.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class AltActionClickListener implements View.OnClickListener {
    final CdPlayerView2 owner;

    AltActionClickListener(CdPlayerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null)
            owner.clickListener.onItemClicked();
    }
}
