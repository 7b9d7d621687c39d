/*
 * On every scroll callback, dismisses the owner's scroll tracker and clears its pendingScroll
 * flag; scroll state changes are ignored.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.widget.AbsListView;

class UpnpScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.scrollTracker.dismiss();
        owner.pendingScroll = false;
    }
    final CellActionHandler owner;
    UpnpScrollListener(CellActionHandler owner) {
        this.owner = owner;
    }

}
