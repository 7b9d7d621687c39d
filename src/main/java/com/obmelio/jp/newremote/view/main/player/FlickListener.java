/*
 * Handles a downward flick on the player frame by refreshing the fragment's content, but only when
 * the fragment is not in group mode.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.widget.FlickFrame;

class FlickListener implements FlickFrame.FlickDownListener {
    final PlayerFragment owner;

    FlickListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlick() {
        if (!owner.groupMode)
            owner.refreshContent();
    }
}
