/*
 * Watches the overlay view's window attachment. On detach it cancels the overlay's auto-dismiss
 * timer, and attach needs no action.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class OverlayDetachListener implements View.OnAttachStateChangeListener {
	
	final NetUsbOverlayPopup overlay;
	
	OverlayDetachListener(NetUsbOverlayPopup overlay) {
		this.overlay = overlay;
	}
	
	
	@Override
	public void onViewAttachedToWindow(View v) {
	}

	
	@Override
	public void onViewDetachedFromWindow(View v) {
		this.overlay.handler.cancel(0);
	}

}
