/*
 * Timer action that checks the owner's progress on each tick, applies the current state's
 * transition unless it is locked, and calls handleStop when that state is STOP.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class StopCheckTask implements RepeatingTimer.TimerAction {
	final PlaybackManager owner;

	StopCheckTask(PlaybackManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.checkProgress();
		if( !owner.isTransitionLocked(owner.state) ) {
			owner.applyTransition(owner.state);
			if( owner.state == PlaybackManager.PlayState.STOP) {
				owner.handleStop();
			}
		}
	}
}
