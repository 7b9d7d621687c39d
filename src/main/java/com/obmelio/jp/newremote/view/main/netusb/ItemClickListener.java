/*
 * Turns a tap on a NetUsbListView row into a playback selection. Taps are ignored during a drag or
 * reorder, on header rows, after a long press, and on items that are not both playable and
 * enabled.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.NetUsbItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final NetUsbListView fragment;

    ItemClickListener(NetUsbListView fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (fragment.dragController.isBusy() || fragment.reorderController.isActive())
            return;

        // Header rows come before item rows: with one header, a tap at 3 becomes item 2. A tap on
        // a header goes negative and is dropped.
        pos -= fragment.listView.getHeaderViewsCount();
        if (pos < 0)
            return;

        pos = fragment.adapter.mapPosition(pos);

        NetUsbItem item = fragment.listModel.getItem(pos);
        // The long-click handler sets pendingLoad, so the tap that ends a long press selects
        // nothing.
        if (item != null && item.isPlayable() && item.isEnabled() && !fragment.pendingLoad
                && (fragment.lastEnabled == null || !fragment.lastEnabled)) {
            if (fragment.isRowSelectable(pos)) {
                fragment.indicatorVisible = true;
                fragment.getView().setEnabled(false);
                fragment.playbackModel.select(pos);
                fragment.taskScheduler.scheduleOnce(0, 3000, new DelayedResetRunnable(this));
            } else {
                fragment.playbackModel.select(pos);
            }

            if (fragment.viewMode == NetUsbScreen.PLAYBACK && fragment.listener != null)
                fragment.listener.returnToMiniPlayer();
        }

        // Both flags are cleared after every tap, selected or not, so each blocks one tap at most.
        fragment.pendingLoad = false;
        fragment.lastEnabled = null;
    }
}
