/*
 * Listens on the zones that ApplyClick marked pending and reacts only to NET_STANDBY changes. When
 * a pending zone's host reports net standby, the zone is unsubscribed and removed from the pending
 * list. When that list becomes empty, every checked zone is told to power off, with one analytics
 * event each.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class NetStandbyListener implements Zone.Listener {

	final NetStandbyHelper popup;

	NetStandbyListener(NetStandbyHelper popup) {
		this.popup = popup;
	}

	@Override
	public void onReady(Zone zone) {}

	@Override
	public void onChanged(Zone zone, RemoteController.Change change) {

		switch (change) {
		case NET_STANDBY:

			if (popup.pendingDevices.contains(zone)) {
				if (zone.getHost().isNetStandby()) {
					zone.removeListener(popup.deviceListener);
					popup.pendingDevices.remove(zone);
				}

				// Zones not in the pending list are never counted here, so later changes from them
				// cannot repeat the power-off.
				if (popup.pendingDevices.size() == 0) {
					for (Zone postZone : popup.checkedDevices) {

						postZone.sendPower(false);
						AnalyticsTracker.getInstance().trackPowerState(false);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
