/*
 * Posted once the retry limit is reached; it reports failure to the callback of the request being
 * retried.
 */
package com.obmelio.jp.newremote.update;

class UpdateRetryFailureTask implements Runnable {

	/** コンストラクタ */
	UpdateRetryFailureTask(UpdateRetryTask owner) {
		this.owner = owner;
	}

	final UpdateRetryTask owner;

	@Override
	public void run() {
		owner.owner.callback.onFailure();
	}

}
