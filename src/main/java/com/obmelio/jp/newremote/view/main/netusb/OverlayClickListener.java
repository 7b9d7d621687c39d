/*
 * Tapping the overlay's popup frame fades the overlay out and then removes it.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
	
	final NetUsbOverlayPopup overlay;
	
	OverlayClickListener(NetUsbOverlayPopup overlay) {
		this.overlay = overlay;
	}

	
	@Override
	public void onClick(View v) {
		this.overlay.hide(true);
	}

}
