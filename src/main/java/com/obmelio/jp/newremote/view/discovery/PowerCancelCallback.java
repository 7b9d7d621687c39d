/*
 * Confirmation callback for the network-standby prompt: confirming turns the owning device page's
 * power off through setPowerState(false).
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

class PowerCancelCallback implements NetStandbyHelper.ConfirmListener {

	final PowerToggleClickListener owner;
	
	PowerCancelCallback(PowerToggleClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.owner.setPowerState(false);
	}
}
