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
			switch(NetStandbyHelper.stateOf(owner.pageDevice.getDevice())) {
			case SEND_NSBON:
				if(owner.standbyHelper == null) {
					owner.standbyHelper = new NetStandbyHelper();
				}
				
				owner.standbyHelper.confirm(owner.getActivity(), owner.pageDevice.getDevice(),
						new PowerCancelCallback(this));
				
				return;
			case FORCE_OFF:
				if(owner.standbyHelper == null) {
					owner.standbyHelper = new NetStandbyHelper();
				}

				owner.standbyHelper.showConfirm(owner.getActivity(), new ForceOffCallback(this));
					return;
			default:
				state = false;
			}
		} else state = true;
		owner.togglePower(state);
	}
}
