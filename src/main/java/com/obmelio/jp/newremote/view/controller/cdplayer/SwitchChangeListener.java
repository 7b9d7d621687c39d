/*
 * Reacts to the CEC switch on a CecSwitchPanel by sending a CEC power command when the switch
 * disagrees with the host.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class SwitchChangeListener implements CustomSwitch.CustomSwitchListener {

	SwitchChangeListener(CecSwitchPanel panel) {
		owner = panel;
	}

	/**
	 * Package-visible so that UpdateSwitchTask can reach the panel's cecSwitch and device through
	 * this listener.
	 */
	final CecSwitchPanel owner;

	@Override
	public void onCheckedChanged(CustomSwitch widget, boolean bit) {
		// A change that matches the host's current CEC state sends nothing. A setChecked to the
		// host state therefore triggers no command.
		if (bit != owner.device.getHost().isCecEnabled()) {
			// The switch stays disabled until UpdateSwitchTask runs, which blocks further taps
			// while the command is pending.
			owner.cecSwitch.setEnabled(false);
			owner.device.getHost().sendCecPower(bit);
			owner.delayedUpdater.scheduleOnce(0, 3000,
				new UpdateSwitchTask(this));
		}
	}

}
