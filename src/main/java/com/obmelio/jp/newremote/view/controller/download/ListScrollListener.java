/*
 * Scroll listener that dismisses the owner's hint when scrolling starts; state 1 is
 * AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, the user dragging the list.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final HistoryListController owner;

    ListScrollListener(HistoryListController instance) {
        owner = instance;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 1) owner.viewManager.dismiss();
    }
}
