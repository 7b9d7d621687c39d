/*
 * Posted once the retry limit is reached; it reports failure to the callback of the request being
 * retried.
 */
package com.obmelio.jp.newremote.update;

class NoticeRetryFailureTask implements Runnable {

	/** コンストラクタ */
	NoticeRetryFailureTask(NoticeRetryTask owner) {
		this.owner = owner;
	}

	final NoticeRetryTask owner;

	@Override
	public void run() {
		owner.owner.callback.onFailure();
	}

}
