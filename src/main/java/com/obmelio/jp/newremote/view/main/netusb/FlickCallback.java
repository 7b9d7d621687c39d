/*
 * Refreshes the Net/USB fragment on a rightward flick. The flick is ignored while the current
 * screen is a list view in edit mode.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.view.widget.FlickFrame;

class FlickCallback implements FlickFrame.FlickRightListener {
	
	final NetUsbFragment screen;
	
	FlickCallback(NetUsbFragment screen) {
		this.screen = screen;
	}
	

	@Override
	public void onFlick() {
		if (this.screen.currentScreen instanceof NetUsbListView) {
			if (((NetUsbListView) this.screen.currentScreen).isEditing()) {
				return;
			}
		}
		this.screen.onRefresh();
	}
	
}
