/*
 * Turns a switch toggle into a device slot selection: on selects the session's slot, off sends -1.
 * Timer 0 then re-reads the state after 3000 ms to correct the switch.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class CompleteSwitchListener implements CustomSwitch.CustomSwitchListener {
	final CompleteStep step;

	CompleteSwitchListener(CompleteStep step) {
		this.step = step;
	}

	@Override
	public void onCheckedChanged(CustomSwitch compoundButton, boolean isChecked) {
		int slot = isChecked ? step.diracSession.getSelectedSlot() : -1;
		step.slotController.selectSlot(slot, false);
		step.scheduler.scheduleOnce(0, 3000, new SwitchSyncRunnable(this));
	}
}
