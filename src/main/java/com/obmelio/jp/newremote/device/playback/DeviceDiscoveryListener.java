/*
 * Receives UPnP discovery events and applies them to a UpnpDeviceRegistry while holding its lock.
 * A discovered device is connected only if its IP address matches the registry's target host and
 * no control exists yet. A lost device starts a power check on every known controller with the
 * same address. If it matches the target, the target is also disconnected.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.upnp.UpnpAdvDevice;
import com.obmelio.jp.upnp.UpnpClient;

class DeviceDiscoveryListener implements UpnpClient.Delegate {
	final UpnpDeviceRegistry detector;

	DeviceDiscoveryListener(UpnpDeviceRegistry detector) {
		this.detector = detector;
	}

	@Override
	public void onDeviceDiscovered(UpnpAdvDevice device) {
		synchronized (detector.lock) {
			// The control null check stops a second connection when the target's device is
			// announced again.
			if (detector.target != null
					&& detector.target.getHost().getDevice() != null
					&& detector.control == null
					&& device.isEqualIpAddress(detector.target.getHost()
							.getDevice().getIpAddress())) {
				detector.connectDevice(device, detector.target);
			}
		}
	}

	@Override
	public void onDeviceLost(UpnpAdvDevice device) {
		LogUtil.LogTags.upnpLogger.d("DETECT DEVICE LOST");
		synchronized (detector.lock) {

			for (RemoteController remote : DeviceManager.getInstance()
					.copyDevices()) {
				// Controllers already power checking are skipped, so repeated loss events do not
				// restart their timers.
				if (device.isEqualIpAddress(remote.getDevice()
						.getIpAddress()) && !remote.isPowerChecking()) {
					LogUtil.LogTags.upnpLogger
							.d("DETECT DEVICE LOST: start power check");
					remote.startVolumeTimer();
				}
			}

			if (detector.target != null
					&& detector.target.getHost().getDevice() != null
					&& device.isEqualIpAddress(detector.target.getHost()
							.getDevice().getIpAddress())) {
				detector.disconnect(detector.target);
			}
		}
	}
}
