/*
 * When the clear button is tapped, empties the search box, removes the adapter filter by passing
 * null, and hides the keyboard.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final NetUsbListView2 panel;

	ClearSearchClickListener(NetUsbListView2 a) { this.panel = a; }

	@Override public void onClick(View v) {
		panel.searchEdit.setText("");
		panel.adapter.setFilter(null);
		panel.hideKeyboard();
	}
}
