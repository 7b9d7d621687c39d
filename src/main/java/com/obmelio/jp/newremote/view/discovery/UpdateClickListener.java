/*
 * Click handler that chooses the update dialog for the captured device from its host's current
 * update state, read at click time. FORCE_UPDATE opens the forced dialog, and every other state
 * opens the request dialog, both through the owning page's controller.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater;
import com.obmelio.jp.newremote.audio.Zone;

class UpdateClickListener implements View.OnClickListener {

	final GroupSelectFragment.DevicePageFragment owner;
	final Zone device;
	
	UpdateClickListener(GroupSelectFragment.DevicePageFragment owner, Zone device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void onClick(View view) {
		if(device.getHost().getUpdateState().getState() == FirmwareUpdater.UpdateState.FORCE_UPDATE) {
			owner.updateDialogController.showForceDialog(owner.getActivity(), device);
		} else {
			owner.updateDialogController.showRequestDialog(owner.getActivity(), device);
		}
	}
}
