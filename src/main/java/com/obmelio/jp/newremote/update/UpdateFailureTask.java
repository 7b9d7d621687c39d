/*
 * Posted when reading the response body throws; it reports failure to the request's callback
 * without retrying.
 */
package com.obmelio.jp.newremote.update;

class UpdateFailureTask implements Runnable {

	/** コンストラクタ */
	UpdateFailureTask(UpdateResponseHandler owner) {
		this.owner = owner;
	}

	final UpdateResponseHandler owner;

	@Override
	public void run() {
		owner.callback.onFailure();
	}

}
