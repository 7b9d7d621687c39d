/*
 * Runnable posted when reading a response body throws; it reports failure to the request's
 * callback with no retry.
 */
package com.obmelio.jp.newremote.update;

class NoticeFailureTask implements Runnable {

	/** コンストラクタ */
	NoticeFailureTask(NoticeResponseHandler owner) {
		this.owner = owner;
	}

	final NoticeResponseHandler owner;

	@Override
	public void run() {
		owner.callback.onFailure();
	}

}
