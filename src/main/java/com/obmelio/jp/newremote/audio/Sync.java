/*
 * A timer action for one controller: while its connection state is WAIT_BASIC_SYNC it calls
 * replayPending, and in any other state a run does nothing.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * 初期同期の間、応答の無い問い合わせを送り直す。
 */
class Sync implements RepeatingTimer.TimerAction {
	Sync(RemoteController controller) {
		mController = controller;
	}

	@Override
	public void run() {
		if (mController.connectionState == RemoteController.ConnectionState.WAIT_BASIC_SYNC) {
			mController.replayPending();
		}
	}

	private final RemoteController mController;
}
