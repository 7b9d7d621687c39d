/*
 * On click, shows the selector page and then returns to the mini player.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selector page is shown before the mini player is restored, and this call order is
        // kept.
        this.activity.showSelectorPage();
        this.activity.returnToMiniPlayer();
    }
}
