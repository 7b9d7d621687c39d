/*
 * On a long press, skips header rows, maps the position through the adapter to a source index, and
 * shows that item's info as a hint next to the row.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.control.NetUsbItem;
import com.obmelio.jp.newremote.view.HintController;

class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {

	final NetUsbListView2 panel;

	ItemLongClickListener2(NetUsbListView2 e) { this.panel = e; }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id0) {
		if ((pos -= panel.list.getHeaderViewsCount()) < 0) return false;
		pos = panel.adapter.toSourcePosition(pos);
	NetUsbItem data = panel.netUsbList.getItem(pos);
		if (data != null) {
			panel.viewTracker.showHint(view, data.getInfo(), HintController.HintType.ContentIInfo);
			// Flags the tap that follows so ItemClickListener2 ignores it; returning false leaves
			// the event unconsumed.
			panel.pendingRefresh = true;
		}
		return false;
	}
}
