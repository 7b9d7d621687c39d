/*
 * Handles a row tap: it skips header rows, maps the position through the adapter's filter to a
 * source index, and asks the model to select that item when it is enabled and selectable.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbItem;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final NetUsbListView2 panel;

	ItemClickListener2(NetUsbListView2 d) { this.panel = d; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int pos, long id0) {
		if ((pos -= panel.list.getHeaderViewsCount()) < 0) return;
		pos = panel.adapter.toSourcePosition(pos);
	NetUsbItem data = panel.netUsbList.getItem(pos);
		// pendingRefresh is set by a long press. It makes this tap be ignored and is then cleared
		// on every tap.
		if (data != null && data.isEnabled() && data.isSelectable() && !panel.pendingRefresh) {
			if (panel.isListSelectable(pos)) {
				// For list-selectable items the panel is disabled and the loading indicator is
				// scheduled for 3000 ms later.
				panel.indicatorVisible = true;
				panel.getView().setEnabled(false);
				panel.model.select(pos);
				// 3초 후 로딩 표시
				panel.delayHandler.scheduleOnce(
						0, 3000, new DelayedRefreshTask(this));
			} else panel.model.select(pos);
			if (panel.screenType == MediaQueue.NetUsbScreen.PLAYBACK && panel.host != null)
				panel.host.returnToMiniPlayer();
		}
		panel.pendingRefresh = false;
	}
}
