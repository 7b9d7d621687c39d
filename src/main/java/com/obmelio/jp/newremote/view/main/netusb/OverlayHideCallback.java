/*
 * Finish callback for the overlay's fade-out that removes the view and notifies the dismiss
 * listener.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.view.ViewAnimator;

/**
 * Popup hide animation callback implementation
 *
 */
class OverlayHideCallback implements ViewAnimator.FinishListener {
	
	final NetUsbOverlayPopup owner;
	
	OverlayHideCallback(NetUsbOverlayPopup owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onFinished(boolean finished) {
		// Runs whether or not the animation completed, since the flag is not checked.
		this.owner.removeView();
	}

}
