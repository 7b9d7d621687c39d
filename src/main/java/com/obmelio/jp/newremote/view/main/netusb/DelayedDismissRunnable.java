/*
 * Timer task that fades out and removes the overlay popup reached through its show callback.
 */
package com.obmelio.jp.newremote.view.main.netusb;

class DelayedDismissRunnable implements Runnable {
	
	final OverlayShowCallback owner;
	
	DelayedDismissRunnable(OverlayShowCallback owner) {
		this.owner = owner;
	}

	
	@Override
	public void run() {
		this.owner.owner.hide(true);
	}

}
