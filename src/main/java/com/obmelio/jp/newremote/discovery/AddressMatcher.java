/*
 * Filter that matches a device when its isExpired check against the stored id returns true.
 */
package com.obmelio.jp.newremote.discovery;

class AddressMatcher implements DeviceDiscovery.DeviceFilter {
	final DeviceDiscovery owner;
	final long id;

	AddressMatcher(DeviceDiscovery owner, long id) {
		this.owner = owner;
		this.id = id;
	}
	
	@Override
	public boolean matches(Device d) {
		return d.isExpired(id);
	}
}
