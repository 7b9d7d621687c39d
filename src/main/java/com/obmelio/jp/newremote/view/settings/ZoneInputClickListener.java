/*
 * Applies a room colour chosen in the colour theme cell to the side drawer. After 3000 ms, under
 * key 2, ReleaseRunnable has the cell refresh its colours.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class ZoneInputClickListener implements View.OnClickListener {
    final ZoneDetailActivity.ColorThemeCell owner;
    final int position;

    ZoneInputClickListener(ZoneDetailActivity.ColorThemeCell owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.refreshHandler != null) {
            // Cancelling first drops a refresh still pending from an earlier tap before a new one
            // is scheduled.
            owner.activity.refreshHandler.cancel(2);
        }
        if (owner.activity.sideDrawerFrame != null) {
            owner.activity.sideDrawerFrame.setRoomColor(position);
            owner.activity.refreshHandler.scheduleOnce(2,
                    3000, new ReleaseRunnable(this));
        }
    }
}
