/*
 * Removes every device the filter matches from the owner's list under its lock. Outside the lock,
 * it reports all removed devices in one change notification.
 */
package com.obmelio.jp.newremote.discovery;

import java.util.ArrayList;

class RemoveMatching implements Runnable {

	final DeviceDiscovery owner;
	final DeviceDiscovery.DeviceFilter filter;
	
	RemoveMatching(DeviceDiscovery owner, DeviceDiscovery.DeviceFilter filter) {
		this.owner = owner;
		this.filter = filter;
	}
	
	@Override
	public void run() {
		if (!owner.running)
			return;
		ArrayList<Device> removed = null;
		synchronized (owner.lock) {
			// Walks backwards so that removing index i does not shift entries still to be checked.
			for (int i = owner.devices.size() - 1; i >= 0; i--) {
				Device d = owner.devices.get(i);
				if (filter.matches(d)) {
					owner.devices.remove(i);
					if (removed == null)
						removed = new ArrayList<>();
					removed.add(d);
				}
			}
		}
		if (removed != null) {
			owner.notifyListChanged(owner.self, removed);
		}
	}
}
