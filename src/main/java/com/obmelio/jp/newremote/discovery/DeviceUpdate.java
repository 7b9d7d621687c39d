/*
 * Applies one discovered device to the owner's device list, merging it with a known entry or
 * appending it, and notifies listeners either way.
 */
package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.util.LogUtil;

class DeviceUpdate implements Runnable {

	final DeviceDiscovery owner;
	final Device device;

	DeviceUpdate(DeviceDiscovery owner, Device d) {
		this.owner = owner;
		this.device = d;
	}
	
	@Override
	public void run() {
		if (!owner.running)
			return;
		for (Device d : owner.devices) {
			if (d.compare(device) == 0) {
				// An address change reports the stored entry lost before it is found again; any
				// other difference reports an update.
				switch (d.kindOf(device)) {
				case IP_ADDRESS: {
					owner.notifyLost(owner.self, d);
					break;
				}
				case OTHER: {
					owner.notifyUpdated(owner.self, d);
					break;
				}
				}
				owner.notifyFound(owner.self, d);
				return;
			}
		}
		LogUtil.LogTags.ecnLogger.log("New : " + device.toString());
		owner.devices.add(device);
		owner.notifyFound(owner.self, device);
	}
}
