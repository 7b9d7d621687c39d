/*
 * Runs 3000 ms after ApplyClick, cancels handler job 0 and resets the helper's pending state.
 */
package com.obmelio.jp.newremote.view.popup;

class DelayedRefresh implements Runnable {

	final ApplyClick apply;

	DelayedRefresh(ApplyClick apply) {
		this.apply = apply;
	}

	@Override
	public void run() {

		apply.popup.handler.cancel(0);
		apply.popup.clearPending();
	}
}
