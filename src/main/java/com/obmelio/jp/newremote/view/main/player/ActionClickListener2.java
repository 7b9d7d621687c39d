/*
 * Forwards a click on any view to the owning CdPlayerView2's click listener, and does nothing
 * while that listener is null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final CdPlayerView2 owner;

    ActionClickListener2(CdPlayerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null)
            owner.clickListener.onItemClicked();
    }
}
