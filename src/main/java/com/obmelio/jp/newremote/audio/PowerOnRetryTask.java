/*
 * Timer action that resends the power message on each tick and counts attempts, cancelling the
 * volume repeat timer once a limit is reached.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.RepeatingTimer;

class PowerOnRetryTask implements RepeatingTimer.TimerAction {
	PowerOnRetryTask(RemoteController controller) {
		mController = controller;
	}

	@Override
	public void run() {
		mController.powerOffCount++;
		mController.repeatCount++;
		// This limit is tested first, so only it calls onPowerOnFailed, while ten repeats just
		// cancel the timer; with both counts starting at zero, the fifth tick fails.
		if (mController.powerOffCount >= 5) {
			mController.volumeRepeatTimer.cancel();
			mController.onPowerOnFailed();
		} else if (mController.repeatCount >= 10) {
			mController.volumeRepeatTimer.cancel();
		} else if (mController.connection != null) {
			mController.connection.sendMessage(MessageType.PWR);
		}
	}

	private final RemoteController mController;
}
