/*
 * Filter matching any device for which the stored device's compare returns zero, as DeviceUpdate
 * also treats identity.
 */
package com.obmelio.jp.newremote.discovery;

class SameDeviceMatcher implements DeviceDiscovery.DeviceFilter {

	final DeviceDiscovery owner;
	final Device device;
	
	SameDeviceMatcher(DeviceDiscovery owner, Device device) {
		this.owner = owner;
		this.device = device;
	}
	
	@Override
	public boolean matches(Device d) {
		return device.compare(d) == 0;
	}
	
}
