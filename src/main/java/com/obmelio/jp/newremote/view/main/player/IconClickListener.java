/*
 * Forwards a click on the icon to the NowPlayingItemView's ClickCallback, and drops it while no
 * callback is set.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class IconClickListener implements View.OnClickListener {
    final NowPlayingItemView panel;

    IconClickListener(NowPlayingItemView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.clickListener != null) {
            panel.clickListener.onItemClicked();
        }
    }
}
