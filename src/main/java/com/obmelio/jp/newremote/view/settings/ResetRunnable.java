/*
 * Scheduled by ZoneDetailPanelClickListener 3000 ms after a panel tap; when it runs, it refreshes
 * the HDMI route cell's selection again if that cell exists.
 */
package com.obmelio.jp.newremote.view.settings;

class ResetRunnable implements Runnable {
    final ZoneDetailPanelClickListener owner;

    ResetRunnable(ZoneDetailPanelClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.hdmiRouteCell != null) {
            owner.activity.hdmiRouteCell.refreshSelection();
        }
    }
}
