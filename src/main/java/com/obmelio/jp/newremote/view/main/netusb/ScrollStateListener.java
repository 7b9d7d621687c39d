/*
 * Scroll listener that ignores scroll positions. Whenever the list leaves the idle state, it
 * dismisses the owner's request queue and clears pendingLoad.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.widget.AbsListView;

/**
 * 一覧表示のスクロール状態の監視
 */
class ScrollStateListener implements AbsListView.OnScrollListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ScrollStateListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * スクロールが開始されたら操作をキャンセルする
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Both touch scrolling and flinging count as not idle, so either one aborts the pending
        // operation.
        if (scrollState != SCROLL_STATE_IDLE) {

            owner.requestQueue.dismiss();
            owner.pendingLoad = false;
        }
    }
}
