/*
 * Handles the positive button of a net-standby confirmation dialog. Each powered-on zone, and each
 * powered-on enabled slave of its remote control, is sorted by stateOfDevice: NONE and FORCE_OFF
 * only add it to the checked list, while SEND_NSBON also adds it to the pending list. If any zone
 * is pending, the shared device listener is attached and each pending host is asked to turn net
 * standby on. Otherwise every checked zone is powered off at once.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.Zone;

import java.util.List;

class ApplyClick implements DialogInterface.OnClickListener {

	final NetStandbyHelper popup;

	final List devices;

	final boolean forceOff;

	ApplyClick(NetStandbyHelper popup, List devices, boolean forceOff) {
		this.popup = popup;
		this.devices = devices;
		this.forceOff = forceOff;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		popup.confirmDialog = null;

		// Earlier scheduled work and pending state are cleared before the lists are rebuilt.
		popup.handler.cancelAll();
		popup.clearPending();

		for (Zone zone : (List<Zone>) devices) {

			if (zone.isPowerOn()) {

				switch (NetStandbyHelper.stateOfDevice(zone, forceOff)) {

				case NONE:

					popup.checkedDevices.add(zone);
					break;
				case FORCE_OFF:

					popup.checkedDevices.add(zone);
					break;
				case SEND_NSBON:

					popup.pendingDevices.add(zone);
					popup.checkedDevices.add(zone);
					break;
				}
			}

			// Slaves are examined even when their master zone itself is powered off.
			for (Zone uzushio : zone.getRemoteControl().getEnabledSlaves()) {

				if (!uzushio.isPowerOn()) {

					continue;
				}

				switch (NetStandbyHelper.stateOfDevice(uzushio, forceOff)) {

				case NONE:

					popup.checkedDevices.add(uzushio);
					break;
				case FORCE_OFF:

					popup.checkedDevices.add(uzushio);
					break;
				case SEND_NSBON:

					popup.pendingDevices.add(uzushio);
					popup.checkedDevices.add(uzushio);
					break;
				}
			}
		}

		if (popup.pendingDevices.size() != 0) {

			for (Zone zone : popup.pendingDevices) {

				zone.addListener(popup.deviceListener);
				zone.getHost().sendNsbSetting(true);
			}
		}
		else {

			for (Zone zone : popup.checkedDevices) {

				zone.sendPower(false);
				AnalyticsTracker.getInstance().trackPowerState(false);
			}
		}

		// A one-shot refresh under id 0 runs 3000 ms after the apply.
		popup.handler.scheduleOnce(0, 3000, new DelayedRefresh(this));
	}
}
