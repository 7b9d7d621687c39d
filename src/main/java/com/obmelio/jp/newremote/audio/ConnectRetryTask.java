/*
 * Timer action that keeps asking the main zone to power on until the zone reports power or the
 * tick limit passes.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ConnectRetryTask implements RepeatingTimer.TimerAction {
	ConnectRetryTask(RemoteController controller) {
		mController = controller;
	}

	@Override
	public void run() {
		mController.inputCount++;
		// The counter is bumped before the test, so ticks one to five may send power, and the
		// sixth tick stops the timer.
		if (mController.inputCount <= 5 && !mController.getMainZone().isPowerOn()) {
			if (mController.connection != null) {
				mController.getMainZone().sendPower(true);
			} else {
				mController.stopInputTimer();
				mController.getMainZone().removeListener(mController.zoneCallback);
			}
		} else {
			mController.stopInputTimer();
			mController.getMainZone().removeListener(mController.zoneCallback);
		}
	}

	private final RemoteController mController;
}
