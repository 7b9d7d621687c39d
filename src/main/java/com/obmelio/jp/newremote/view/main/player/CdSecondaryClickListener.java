/*
 * Toggles shuffle on the owning CdPlayerView's CD model on each click, so the model must have been
 * assigned by createView.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CdSecondaryClickListener implements View.OnClickListener {
    final CdPlayerView owner;

    CdSecondaryClickListener(CdPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cdModel.toggleShuffle();
    }
}
