/*
 * Confirmation callback for the force-off prompt: confirming switches the device page off through
 * the power toggle listener's owner.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

class ForceOffCallback implements NetStandbyHelper.ConfirmListener {

	final PowerToggleClickListener owner;
	
	ForceOffCallback(PowerToggleClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.owner.setPowerState(false);
	}
}
