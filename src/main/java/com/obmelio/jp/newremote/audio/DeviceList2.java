/*
 * Keeps the ordered list of connection devices with a per-device selection flag, backed by a
 * SelectionList, and saves or restores order, selection, icon and custom name through object
 * streams. Devices are looked up by connection type; AIRPLAY is served from a lazily created
 * instance kept outside the list. writeState and readState share the DeviceEntry list format, so a
 * stream given to readState must come from writeState.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.IconType;
import com.obmelio.jp.newremote.util.SelectionList;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;

public class DeviceList2 {
	SelectionList<DeviceInfoUtil> devices;
	DeviceInfoUtil airplayDevice;

	private DeviceList2() {
	}

	/**
	 * The list must hold the devices before findDevice or readState run; the private constructor
	 * leaves create as the only way to build an instance.
	 */
	public static DeviceList2 create(final ArrayList<DeviceInfoUtil> devices) {
		DeviceList2 me = new DeviceList2();
		me.devices = new SelectionList<>(devices);
		return me;
	}

	/**
	 * For any type but AIRPLAY, returns the first device in list order whose type matches, or null
	 * when none does.
	 */
	public DeviceInfoUtil findDevice(final ConnectionType type) {
		if (type == ConnectionType.AIRPLAY) {
			if (airplayDevice == null) {
				airplayDevice = DeviceInfoUtil.createAirplay();
			}
			return airplayDevice;
		}

		for (final DeviceInfoUtil device : devices.getOrder()) {
			if (device.getType() == type)
				return device;
		}
		return null;
	}

	public ArrayList<DeviceInfoUtil> getDevices() {
		return devices.getOrder();
	}

	public void move(int from, int to) {
		devices.move(from, to);
	}

	public void setSelected(ConnectionType type, boolean selected) {
		DeviceInfoUtil device = findDevice(type);
		devices.setSelected(device, selected);
	}

	private static class DeviceEntry implements Serializable {
		ConnectionType type;
		boolean selected;
		String iconCode;
		String customName;
	}

	public void readState(ObjectInput in) {
		ArrayList<DeviceEntry> entries = null;
		try {
			@SuppressWarnings("unchecked")
			ArrayList<DeviceEntry> e = (ArrayList<DeviceEntry>) in.readObject();
			entries = e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (entries != null) {
			int i = 0;
			for (DeviceEntry entry : entries) {
				DeviceInfoUtil dev = findDevice(entry.type);
				if (dev != null) {
					dev.setName(entry.customName);
					dev.setIcon(IconType.fromName(entry.iconCode));
					// Each found device is moved to slot i, so the saved order is rebuilt; i only
					// grows for found devices. Example: saved [B, A] over current [A, B, C] moves
					// B from 1 to 0, giving [B, A, C], and A is then already at 1.
					devices.move(devices.getOrder().indexOf(dev), i++);
					devices.setSelected(dev, entry.selected);
				}
			}
		}
	}

	public void writeState(ObjectOutput out) {
		ArrayList<DeviceEntry> entries = new ArrayList<DeviceEntry>();
		for (DeviceInfoUtil dev : devices.getOrder()) {
			DeviceEntry entry = new DeviceEntry();
			entry.type = dev.getType();
			entry.selected = devices.isSelected(dev);
			entry.iconCode = dev.getIcon().getName();
			// A name equal to the root name is saved as an empty string, so only user-set names
			// are kept.
			entry.customName = dev.getName().equals(dev.getRootName()) ? "" : dev.getName();
			entries.add(entry);
		}
		try {
			out.writeObject(entries);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public ArrayList<DeviceInfoUtil> getDeviceList() {
		return devices.getSelected();
	}

	public boolean hasDevice(final ConnectionType type) {
		return devices.isSelected(findDevice(type));
	}

	public void clearDevices() {
		devices.reset();
		for (final DeviceInfoUtil device : getDevices()) {
			device.setIcon((IconType) null);
			device.setName((String) null);
		}
	}
}
