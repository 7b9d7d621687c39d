/*
 * Click handler for a device page's power switch. When power is off, the page is turned on at
 * once; when it is on, the device's standby state decides whether a NetStandbyHelper, created on
 * first use, asks first.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

class PowerToggleClickListener implements View.OnClickListener {

	final GroupSelectFragment.DevicePageFragment owner;
	
	PowerToggleClickListener(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		boolean state = owner.isPowerOn();
		if(state) {
			// SEND_NSBON and FORCE_OFF return without changing power; their callbacks switch it
			// off later, once the user confirms.
			switch(NetStandbyHelper.stateOf(owner.groupItem.getDevice())) {
			case SEND_NSBON:
				if(owner.netStandbyHelper == null) {
					owner.netStandbyHelper = new NetStandbyHelper();
				}
				
				owner.netStandbyHelper.confirm(owner.getActivity(), owner.groupItem.getDevice(),
						new PowerCancelCallback(this));
				
				return;
			case FORCE_OFF:
				if(owner.netStandbyHelper == null) {
					owner.netStandbyHelper = new NetStandbyHelper();
				}

				owner.netStandbyHelper.showConfirm(owner.getActivity(), new ForceOffCallback(this));
					return;
			default:
				// Any other standby state turns power off straight away.
				state = false;
			}
		} else state = true;
		owner.setPowerState(state);
	}
}
