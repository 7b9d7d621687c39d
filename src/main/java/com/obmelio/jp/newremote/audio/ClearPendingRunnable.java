/*
 * Timer action that resets the loader's pendingTask field to null each time the RepeatingTimer
 * runs it.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ClearPendingRunnable implements RepeatingTimer.TimerAction {
	final ImageLoader loader;

	ClearPendingRunnable(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.pendingTask = null;
	}
}
