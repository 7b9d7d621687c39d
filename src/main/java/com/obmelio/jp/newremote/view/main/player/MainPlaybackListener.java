/*
 * Routes the player header's three touch targets to the fragment. The title refreshes content, the
 * right button runs the fragment's pending action, and the left button asks MainActivity to return
 * to the mini player.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.MainActivity;

class MainPlaybackListener implements PlayerTitleView.Listener {
    final PlayerFragment owner;

    MainPlaybackListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleClick() {
        owner.refreshContent();
    }

    @Override
    public void onRightClick() {
        // With no pending action set, the right button does nothing.
        if (owner.pendingAction != null)
            owner.pendingAction.onAction();
    }

    @Override
    public void onLeftClick() {
        if (owner.getActivity() != null)
        {
            ((MainActivity) owner.getActivity()).returnToMiniPlayer();
        }
    }
}
