/*
 * Click handler that opens the forced dialog of the owning device page's update dialog controller
 * for the Zone captured when the listener was built.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;

class DeviceConnectListener implements View.OnClickListener {

	final GroupSelectFragment.DevicePageFragment owner;
	final Zone device;
	
	DeviceConnectListener(GroupSelectFragment.DevicePageFragment owner, Zone device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void onClick(View view) {
		owner.updateDialogController.showForceDialog(owner.getActivity(), device);
	}
}
