/*
 * Runs after the overlay's fade-in finishes and starts its auto-dismiss timer.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.view.ViewAnimator;

class OverlayShowCallback implements ViewAnimator.FinishListener {
	
	final NetUsbOverlayPopup owner;
	
	OverlayShowCallback(NetUsbOverlayPopup owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onFinished(boolean finished) {
		// Dismiss automatically after the popup's timeout, if one is set.
		if (this.owner.model.getPopup().getTime() > 0) {
			// Uses slot 0, the same slot that hide and the detach listener cancel.
			this.owner.handler.scheduleOnce(0,
					this.owner.model.getPopup().getTime(), new DelayedDismissRunnable(this));
		}
	}

}
