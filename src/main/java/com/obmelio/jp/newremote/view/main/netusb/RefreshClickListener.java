/*
 * On tap, asks the panel's model to run its command; no other panel state changes here.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final NetUsbListView2 panel;

	RefreshClickListener(NetUsbListView2 d) { this.panel = d; }

	@Override
	public void onClick(View view) {
		panel.model.runCommand();
	}
}
