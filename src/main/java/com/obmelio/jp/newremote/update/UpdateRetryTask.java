/*
 * Runs on the checker's Handler after a null response and either schedules another attempt or
 * gives up.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class UpdateRetryTask implements Runnable {

	/** コンストラクタ */
	UpdateRetryTask(UpdateResponseHandler owner) {
		this.owner = owner;
	}

	final UpdateResponseHandler owner;

	@Override
	public void run() {
		// リトライ
		owner.owner.retryCount++;
		// The count lives on the checker: null responses 1 to 4 each schedule a retry after 3000
		// ms, and the fifth posts failure.
		if (owner.owner.retryCount < 5) {
			// リトライ回数以内 : タイマーを起動
			owner.owner.request = RepeatingTimer.create(
					new UpdateRetryCallback(this), true);
			owner.owner.request.start(false, 3000);
		} else {
			// リトライ回数を超えた : 取得失敗を通知
			owner.owner.handler.post(new UpdateRetryFailureTask(this));
		}
	}

}
