/*
 * When its action fires, sets the panel's controller field to null so the panel drops that
 * reference.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class ClearPanelReferenceCallback implements ActionCallback {
	final NetUsbListView2 panel;

	ClearPanelReferenceCallback(NetUsbListView2 panel) {
		this.panel = panel;
	}

	@Override public void onAction() {
		panel.controller = null;
	}
}
