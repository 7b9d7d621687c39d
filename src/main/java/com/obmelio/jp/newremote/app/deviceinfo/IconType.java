/*
 * Fixed set of icon kinds, one instance per name in names. Each is found by its name or by a
 * numeric icon id that is mapped to a name, and unknown ids and names resolve to the "other"
 * instance. Instances supply selector and large drawables by name.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconType {

	private static final String[] names = { "aux", "hdmi", "bd_dvd", "cd", "game", "pc", "tv", "cbl_sat", "net", "bluetooth",
			"usb", "usbdacin", "strmbox", "tuner", "analogin", "line", "digitalin1", "digitalin2", "phono", "airplay",
			"other", "music_server" };
	
	private static final HashMap<Integer, String> iconIdMap = new IconNameMap();

	/**
	 * Declared after names because createValues reads that array during static initialisation; the
	 * instances are created once and shared, so fromName returns the same objects every time.
	 */
	private static IconType[] all = createValues();
	
	private String name;

	private IconType(String name) {
		this.name = name;
	}
	
	public static IconType fromIconId(int iconId) {
		final String name = iconIdMap.get(iconId);
		return fromName(name);
	}

	public static IconType fromName(String name) {
		if (name != null) {
			IconType[] l_all = all;
			for (IconType item : l_all) {
				if (item.getName().equals(name)) {
					return item;
				}
			}
		}
		// This ends because "other" is among the names, so the recursive call finds a match.
		return fromName("other");
	}
	public static IconType[] all() {
		return all;
	}

	
	private static IconType[] createValues() {

		IconType[] result = new IconType[names.length];

		for (int i = 0; i < names.length; i++) {
			result[i] = new IconType(names[i]);
		}

		return result;
	}
	
	
	public Drawable getIcon() {
	    return com.obmelio.jp.newremote.ResourceUtils.getSelectorIcon(name);
    }

	public Drawable getIconAlt() {
		return com.obmelio.jp.newremote.ResourceUtils.getLargeIconByName(name);
	}
	
	public String getName() {
		return name;
	}

}
