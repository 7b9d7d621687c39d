/*
 * On a panel tap, cancels any pending key-3 task, refreshes the HDMI route cell's selection, and
 * schedules a ResetRunnable to refresh it again after 3000 ms.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class ZoneDetailPanelClickListener implements View.OnClickListener {
    final ZoneDetailActivity activity;

    ZoneDetailPanelClickListener(ZoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.refreshHandler != null) {
            // ZoneOptionSwitchListener also uses key 3, so a tap here drops that switch's pending
            // resync.
            activity.refreshHandler.cancel(3);
        }

        if (activity.hdmiRouteCell != null) {
            activity.hdmiRouteCell.refreshSelection();
            activity.refreshHandler.scheduleOnce(3,
                    3000, new ResetRunnable(this));
        }
    }
}
