/*
 * Timer action for a notice retry; it follows the chain from the retry task to its response
 * handler and checker.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class NoticeRetryCallback implements RepeatingTimer.TimerAction {

	/** コンストラクタ */
	NoticeRetryCallback(NoticeRetryTask owner) {
		this.owner = owner;
	}

	final NoticeRetryTask owner;

	@Override
	public void run() {
		NoticeResponseHandler updateResponseHandler = owner.owner;
		NoticeChecker updateChecker = updateResponseHandler.owner;
		// Reuses the original URL and callback, so the retried response reaches the same listener.
		updateChecker.refetch(updateResponseHandler.url,
				updateResponseHandler.callback);
	}

}
