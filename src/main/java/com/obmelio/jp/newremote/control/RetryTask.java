/*
 * When the timer fires, requests the same url again through the loader's startLink.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryTask implements RepeatingTimer.TimerAction {

	final RetryRunnable owner;

	RetryTask(RetryRunnable o) {
		owner = o;
	}

	@Override
	public void run() {
		ImageResponseHandler parent = owner.owner;
		parent.owner.startLink(parent.url);
	}

}
