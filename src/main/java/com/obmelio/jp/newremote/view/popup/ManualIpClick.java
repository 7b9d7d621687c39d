/*
 * OK handler for a result popup. It dismisses the controller's dialog and resumes the target
 * host's updater. If the host's device is a RegisteredDevice flagged as manual IP, it opens
 * ManualIpActivity and passes the device's address in the "ManualIpAddress" extra. Other devices
 * get no further step.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Intent;

import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.view.manualip.ManualIpActivity;

class ManualIpClick implements ResultPopup.OkCallback {

	final UpdateDialogController owner;

	ManualIpClick(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onOk() {
		owner.dismiss();

		owner.target.getHost().resumeUpdater();
		Device device = owner.target.getHost().getDeviceInfo().getDevice();
		if (device instanceof RegisteredDevice) {
			if (((RegisteredDevice) device).isManualIp()) {

				final Intent intent = new Intent(owner.activity, ManualIpActivity.class);
				intent.putExtra("ManualIpAddress", device.getIpAddress());
				owner.activity.startActivity(intent);
			}
		}
	}
}
