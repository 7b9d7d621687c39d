/*
 * Timer action for an update retry; it follows the chain from the retry task to its response
 * handler and checker.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class UpdateRetryCallback implements RepeatingTimer.TimerAction {

	/** コンストラクタ */
	UpdateRetryCallback(UpdateRetryTask owner) {
		this.owner = owner;
	}

	final UpdateRetryTask owner;

	@Override
	public void run() {
		UpdateResponseHandler updateResponseHandler = owner.owner;
		UpdateChecker updateChecker = updateResponseHandler.owner;
		// Reuses the original URL and callback, so the retried response reaches the same listener.
		updateChecker.refetch(updateResponseHandler.url,
				updateResponseHandler.callback);
	}

}
