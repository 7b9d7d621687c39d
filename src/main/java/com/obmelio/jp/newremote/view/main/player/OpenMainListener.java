/*
 * Callback that calls MainActivity's launch method, and does nothing while the fragment has no
 * activity.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.MainActivity;

class OpenMainListener implements PlayerFragment.Callback {
    final PlayerFragment owner;

    OpenMainListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        if (owner.getActivity() != null)
            ((MainActivity) owner.getActivity()).launchSpotify();
    }
}
