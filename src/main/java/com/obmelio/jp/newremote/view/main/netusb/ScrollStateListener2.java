/*
 * Scroll listener for NetUsbListView2: every scroll callback clears pendingRefresh, and leaving
 * the idle state also dismisses the viewTracker and the context controller.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.widget.AbsListView;

/**
 * 新リスト: スクロールに関してイベントハンドラを追加します。
 */
class ScrollStateListener2 implements AbsListView.OnScrollListener {

	final NetUsbListView2 host;

	ScrollStateListener2(NetUsbListView2 netUsbListView) {
		this.host = netUsbListView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		host.pendingRefresh = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			host.viewTracker.dismiss();

			// コンテキストコントローラーを隠す
			host.dismissController();

			host.pendingRefresh = false;
		}
	}

}
