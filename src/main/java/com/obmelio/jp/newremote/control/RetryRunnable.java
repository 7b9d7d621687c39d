/*
 * Counts failed fetches on the loader. While the count stays below 5, it schedules a RetryTask on
 * a new RepeatingTimer stored as the loader's request.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryRunnable implements Runnable {

	final ImageResponseHandler owner;

	RetryRunnable(ImageResponseHandler o) {
		owner = o;
	}

	@Override
	public void run() {
		owner.owner.offset++;
		if (owner.owner.offset < 5) {
			owner.owner.request = RepeatingTimer.create(new RetryTask(this), true);
			owner.owner.request.start(false, 3000);
		}
	}

}
