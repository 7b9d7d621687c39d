/*
 * Timer action that asks the owning PlaybackManager to refresh on each tick.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RefreshTask implements RepeatingTimer.TimerAction {
	final PlaybackManager owner;

	RefreshTask(PlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
