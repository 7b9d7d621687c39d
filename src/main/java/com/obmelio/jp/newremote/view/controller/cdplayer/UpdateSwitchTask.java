/*
 * Runs after a CEC power command. It re-enables the owner panel's switch and sets it to the host's
 * reported CEC state, so the switch shows the outcome rather than the tap.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

class UpdateSwitchTask implements Runnable {

	UpdateSwitchTask(SwitchChangeListener listener) {
		mListener = listener;
	}

	private final SwitchChangeListener mListener;

	@Override
	public void run() {
		mListener.owner.cecSwitch.setEnabled(true);
		// The checked state is read back from the host instead of being kept from the user's
		// choice.
		mListener.owner.cecSwitch.setChecked(mListener.owner.device.getHost()
			.isCecEnabled());
	}

}
