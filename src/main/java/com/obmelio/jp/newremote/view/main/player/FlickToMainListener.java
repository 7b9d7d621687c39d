/*
 * Flick-up handler for the mini player frame that calls onRefresh on the hosting MainActivity;
 * once the fragment has no activity, the flick is ignored.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.widget.FlickFrame;

class FlickToMainListener implements FlickFrame.FlickUpListener {
    final MiniPlayerFragment host;

    FlickToMainListener(MiniPlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onFlick() {
        if (host.getActivity() != null) {
            MainActivity activity = (MainActivity) host.getActivity();
            activity.onRefresh();
        }
    }
}
