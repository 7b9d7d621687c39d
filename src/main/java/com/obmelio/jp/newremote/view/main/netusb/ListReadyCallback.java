/*
 * Once the list is laid out, scrolls so that row 1 sits about one dp from the top, then shows the
 * search cell.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ListReadyCallback implements ExternalAppUtils.LayoutCallback {
	final NetUsbListView2 panel;

	ListReadyCallback(NetUsbListView2 d) { this.panel = d; }

	@Override
	public void onLaidOut() {
		panel.list.setSelectionFromTop(1, (int) panel.getContext().getResources().getDisplayMetrics().density);
		panel.searchCell.setVisibility(View.VISIBLE);
	}
}
