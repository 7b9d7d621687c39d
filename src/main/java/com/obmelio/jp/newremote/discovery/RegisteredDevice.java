package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class RegisteredDevice extends Device implements Serializable {

	public static class ZoneStatus implements Serializable {

		private final Zone zone;
		private final Integer volume;
		private final String name;

		public ZoneStatus(Zone zone, Integer volume, String name) {
			this.zone = zone;
			this.volume = volume;
			this.name = name;
		}

		public Integer getVolume() {
			return volume;
		}

		public String getName() {
			return name;
		}

		public Zone getZone() {
			return zone;
		}
	}

	private Map<Zone, ZoneStatus> zoneStates = new HashMap<>();
	private final boolean master;

	public static RegisteredDevice fromAddress(byte[] aaddress) {
		try {
			Device device = new Device();
			device.address = InetAddress.getByAddress(aaddress);
			device.port = 60128;
			device.name = "";
			return new RegisteredDevice(device);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public RegisteredDevice(RemoteController receiver) {
		super(receiver.getDevice());
		Map<Zone, ZoneStatus> newStates = new HashMap<>();
		for (final com.obmelio.jp.newremote.audio.Zone z : receiver.getZones().values()) {
			ZoneStatus state = new ZoneStatus(z.getZoneId(), 0, z.getNameOrDefault());
			newStates.put(z.getZoneId(), state);
		}
		zoneStates = newStates;
		boolean master = false;
		if (receiver.getDeviceInfo() == null) {
			master = true;
		} else if (receiver.getDeviceInfo().getDevice() instanceof RegisteredDevice) {
			RegisteredDevice parent = (RegisteredDevice) receiver.getDeviceInfo().getDevice();
			if (parent.isMaster()) {
				master = true;
			}
		}
		this.master = master;
	}

	private RegisteredDevice(Device d) {
		super(d);
		Map<Zone, ZoneStatus> newStates = new HashMap<>();
		ZoneStatus state = new ZoneStatus(Zone.MAIN, null, null);
		newStates.put(Zone.MAIN, state);
		zoneStates = newStates;
		master = true;
	}

	public final boolean isMaster() {
		return master;
	}

	public final Map<Zone, ZoneStatus> getZoneStates() {
		return zoneStates;
	}
}
