/*
 * Describes one input source of the device: its connection type, display name, zone, queue flag,
 * numeric value and icon. An entry is built from a parsed key/value map, as the fixed entry from
 * createAirplay, or as an editable copy of another entry. A copy keeps a parent link, so clearing
 * its name or icon restores the parent's value, and getRootName follows the links back to the
 * first entry. Static helpers sort ConnectionType values into groups.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

public class DeviceInfoUtil {

	private ConnectionType type;
	private String name;
	private int zone;
	private boolean addQueue;
	private int value;
	private DeviceInfoUtil parent;
	private IconType icon;

	private DeviceInfoUtil() {
		addQueue = false;
		value = 0;
		parent = null;
	}
	
	/**
	 * The copy's parent is other itself, so setName and setIcon on the copy fall back to other's
	 * current values, and a chain of copies leads back to the first entry.
	 */
	public static DeviceInfoUtil copyOf(DeviceInfoUtil other) {
		DeviceInfoUtil info = new DeviceInfoUtil();
		info.parent = other;
		info.type = other.getType();
		info.name = other.getName();
		info.zone = other.getZone();
		info.addQueue = other.isAddQueue();
		info.value = other.getValue();
		info.icon = other.getIcon();
		return info;
	}
	
	/**
	 * Returns null rather than a half-filled object when parseMap rejects the map.
	 */
	public static DeviceInfoUtil fromMap(HashMap<String, String> map) {
		DeviceInfoUtil info = new DeviceInfoUtil();
		boolean result = info.parseMap(map);
		return result ? info : null;
	}
	
	public static boolean isBluetooth(ConnectionType type) {
		return type == ConnectionType.BLUETOOTH;
	}
	
	public static boolean isMusicServer(ConnectionType type) {
		switch (type) {
			case MUSIC_SERVER:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only id is required, and it must map to a ConnectionType. A value key, when present, must
	 * not convert to 0 or the entry is rejected; when absent, value stays 0. A missing or 0 zone
	 * becomes 1, a missing name becomes empty, and addQueue is true only when addqueue equals 1.
	 */
	private boolean parseMap(HashMap<String, String> map) {

		int number;
		String str;

		str = map.get("id");
		if (str == null) {

			return false;
		}

		type = ConnectionType.fromId(DeviceBrands.toInt(str));
		if (type == null) {
			
			return false;
		}

		str = map.get("value");
		if (str != null) {

			number = DeviceBrands.toInt(str);
			if (number == 0) {

				return false;
			}
			value = number;
		}

		str = map.get("name");
		if (str != null) {

			name = str.trim();
		}
		else {

			name = "";
		}

		str = map.get("zone");
		if (str != null) {

			zone = DeviceBrands.toInt(str);
			if (zone == 0) {

				zone = 1;
			}
		}
		else {

			zone = 1;
		}

		str = map.get("addqueue");
		addQueue = str != null && DeviceBrands.toInt(str) == 1;

		str = map.get("iconid");

		// Without iconid, -1 is looked up; any id with no entry in the icon map resolves through
		// fromName to the "other" icon.
		int iconId = -1;

		if (str != null)
			iconId = DeviceBrands.toInt(str);

		icon = IconType.fromIconId(iconId);

		return true;
	}

	public static DeviceInfoUtil createAirplay() {

		DeviceInfoUtil info = new DeviceInfoUtil();
		info.type = ConnectionType.AIRPLAY;
		info.name = "Airplay";
		// Zone 255 and value 1 are fixed, and the icon is looked up using the connection type id
		// as the icon id.
		info.zone = 255;
		info.addQueue = false;
		info.value = 1;
		info.icon = IconType.fromIconId(info.type.getId());

		return info;
	}
	public static boolean isNetworkOrUsb(ConnectionType type) {
		switch (type) {
			case NETWORK:
			case MUSIC_SERVER:
			case INTERNET_RADIO:
			case USB_FRONT:
			case USB_REAR:
				return true;
			default:
				return false;
		}
	}
	public static boolean isInternetRadio(ConnectionType type) {
		return type == ConnectionType.INTERNET_RADIO;
	}

	/**
	 * Unlike isNetworkOrUsb this leaves out both USB types, and unlike isNetworkType it also
	 * accepts music server and internet radio.
	 */
	public static boolean isNetworkSource(ConnectionType type) {
		switch (type) {
			case NETWORK:
			case MUSIC_SERVER:
			case INTERNET_RADIO:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isTuner(ConnectionType type) {
		switch (type) {
			case TUNER_FM:
			case TUNER_DAB:
			case TUNER_AM:
			case TUNER_SIRIUS:
			case TUNER_XM:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isUsb(ConnectionType type) {
		switch (type) {
			case USB_FRONT:
			case USB_REAR:
				return true;
			default:
				return false;
		}
	}

	public int getZone() {
		return zone;
	}

	/**
	 * 変更用アイコンを設定
	 */
	public void setIcon(IconType icon) {
		// A null icon restores the parent's icon, which needs an entry made by copyOf.
		this.icon = icon == null ? parent.getIcon() : icon;
	}

	/**
	 * 変更用名称を設定
	 */
	public void setName(String name) {

		this.name = (name == null || name.length() == 0 ? this.parent.getName() : name);
	}

	public boolean isAddQueue() {

		return addQueue;
	}

	public IconType getIcon() {
		return icon;
	}

	/**
	 * ネットワークタイプであるか否かを返す。
	 */
	public boolean isNetworkType() {

		switch (type) {

			case NETWORK:

				 return true;

		}

		return false;
	}

	public boolean isTunerSource() {
		
		return isTuner(type);
	}

	/**
	 * 名前を返す
	 */
	public String getName() {

		return name;
	}

	public String getRootName() {
		
		if (parent != null) {
			return parent.getRootName();
		}
		return name;
	}
	
	public ConnectionType getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
