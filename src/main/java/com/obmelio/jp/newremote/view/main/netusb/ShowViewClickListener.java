/*
 * On tap, opens NetUsbCell's delete-all dialog for the panel's model, using the panel's context.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class ShowViewClickListener implements View.OnClickListener {
	final NetUsbListView2 panel;

	ShowViewClickListener(NetUsbListView2 d) { this.panel = d; }

	@Override
	public void onClick(View view) {
		NetUsbCell.showDeleteAllDialog(panel.getContext(), panel.model);
	}
}
