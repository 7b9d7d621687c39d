/*
 * Delivers a fully read response body to the request's callback on the checker's Handler thread.
 */
package com.obmelio.jp.newremote.update;

class UpdateSuccessTask implements Runnable {

	/** コンストラクタ */
	UpdateSuccessTask(UpdateResponseHandler owner, String body) {
		this.owner = owner;
		this.body = body;
	}

	final UpdateResponseHandler owner;

	final String body;

	@Override
	public void run() {
		owner.callback.onSuccess(body);
	}

}
