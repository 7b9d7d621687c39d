/*
 * Tap callback set on the current mini player panel; it makes the same MainActivity.onRefresh call
 * as a flick up and does nothing once the fragment has no activity.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.MainActivity;

class MainActivityCloseListener implements NowPlayingItemView.ClickCallback {
    final MiniPlayerFragment host;

    MainActivityCloseListener(MiniPlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClicked() {
        if (host.getActivity() != null) {
            MainActivity activity = (MainActivity) host.getActivity();
            activity.onRefresh();
        }
    }
}
