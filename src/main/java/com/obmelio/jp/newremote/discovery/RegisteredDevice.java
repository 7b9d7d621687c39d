/*
 * Serializable device record holding per-zone info and a master flag fixed at construction. A live
 * controller supplies each zone's id and display name. Raw address bytes yield a single main-zone
 * entry instead. Both routes pass the source device to the superclass constructor.
 */
package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class RegisteredDevice extends Device implements Serializable {

	/**
	 * Immutable per-zone entry; imageId and name are null for entries built from raw address
	 * bytes.
	 */
	public static class Info implements Serializable {

		private final Zone zone;
		private final Integer imageId;
		private final String name;

		public Info(Zone zone, Integer imageId, String name) {
			this.zone = zone;
			this.imageId = imageId;
			this.name = name;
		}

		public Integer getImageId() {
			return imageId;
		}

		public String getName() {
			return name;
		}

		public Zone getZone() {
			return zone;
		}
	}

	private Map<Zone, Info> zoneStates = new HashMap<>();
	private final boolean master;

	/**
	 * InetAddress.getByAddress accepts only 4 or 16 bytes, so any other length returns null.
	 * Otherwise the result is a master device with a fixed port and an empty name.
	 */
	public static RegisteredDevice fromBytes(byte[] aaddress) {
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
		Map<Zone, Info> newStates = new HashMap<>();
		for (final com.obmelio.jp.newremote.audio.Zone z : receiver.getZones().values()) {
			Info state = new Info(z.getZoneId(), 0, z.getNameOrDefault());
			newStates.put(z.getZoneId(), state);
		}
		zoneStates = newStates;
		// A controller without device info is master; otherwise master is inherited only from a
		// parent RegisteredDevice that is itself master.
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
		Map<Zone, Info> newStates = new HashMap<>();
		// Only the main zone is known here, so its image id and name stay null.
		Info state = new Info(Zone.MAIN, null, null);
		newStates.put(Zone.MAIN, state);
		zoneStates = newStates;
		master = true;
	}

	public final boolean isMaster() {
		return master;
	}

	/**
	 * Registered by its address (manual IP), not by discovery: kept while discovery does not see it.
	 */
	public final boolean isManual() {
		return master;
	}

	public final boolean isManualIp() {
		return master;
	}

	public final boolean isPersistent() {
		return master;
	}

	public final int compareId(Device other) {
		return compare(other);
	}

	public final Map<Zone, Info> getInfos() {
		return zoneStates;
	}
}
