/*
 * Zone listener that ends the power-on retry once the zone reports that its power is on.
 */
package com.obmelio.jp.newremote.audio;

class PowerStateListener implements Zone.Listener {
	PowerStateListener(RemoteController controller) {
		mController = controller;
	}

	@Override
	public void onReady(Zone zone) {
	}

	@Override
	public void onChanged(Zone zone, RemoteController.Change c) {
		// Acts only while the input timer exists, then stops it, detaches the callback and
		// finishes the firmware updater.
		if (c == RemoteController.Change.POWER && mController.inputTimer != null && zone.isPowerOn()) {
			mController.stopInputTimer();
			zone.removeListener(mController.zoneCallback);
			mController.firmwareUpdater.finish();
		}
	}

	private final RemoteController mController;
}
