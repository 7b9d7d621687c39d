/*
 * Resyncs the completion switch with the device 3000 ms after a toggle. The switch is checked only
 * if the device's selected slot equals the session's.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

class SwitchSyncRunnable implements Runnable {
	final CompleteSwitchListener switchListener;

	SwitchSyncRunnable(CompleteSwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	@Override
	public void run() {
		switchListener.step.settingSwitch.setChecked(
				switchListener.step.slotController.getSelectedSlot()
						== switchListener.step.diracSession.getSelectedSlot());
	}
}
