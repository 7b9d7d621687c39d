/*
 * Stores the device's identity, network details and message from a positional list of strings, and
 * update reports whether any of them changed. hasData tells whether any field holds non-empty
 * text.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.ArrayList;

/**
 * 自機の情報を格納する
 */
public class VideoInformation extends TextHelper {

	private String model;
	private String name;
	private String firmware;
	private String message;

	private String host;
	private String network;
	private String port;

	public static VideoInformation create() {
		return new VideoInformation();
	}

	/**
	 * Fields are read by position: 0 name, 1 model, 2 and 3 firmware parts, 4 host, 5 port, 6
	 * address, 7 subnet and 9 message. Each group is applied only when the list is long enough, so
	 * a 4-item list updates only name, model and firmware.
	 */
	public boolean update(ArrayList<String> values) {
		String l_message;
		boolean changed = false;
		if (values.size() >= 4) {
			final String l_name = values.get(0);
			final String l_model = values.get(1);
			final String l_firmware = joinNonEmpty(values.get(2),values.get(3));

			if(!equalsNullSafe(name, l_name)){
				name = l_name;
				changed = true;
			}
			if(!equalsNullSafe(model, l_model)){
				model = l_model;
				changed = true;
			}
			if(!equalsNullSafe(firmware, l_firmware)){
				firmware = l_firmware;
				changed = true;
			}
		}
		if (values.size() >= 8) {
			
			final String l_host = values.get(4);
			final String l_port = values.get(5);
			
			// A value of none, in any letter case, is treated as absent before the address and
			// subnet are joined.
			String a_ip = values.get(6);
			if (a_ip != null) {
				if (a_ip.toLowerCase().equals("none")) {
					a_ip = null;
				}
			}
			String a_sub = values.get(7);
			if (a_sub != null) {
				if (a_sub.toLowerCase().equals("none")) {
					a_sub = null;
				}
			}
			final String l_network = joinNonEmpty(a_ip, a_sub);

			if(!equalsNullSafe(host, l_host)){
				host = l_host;
				changed = true;
			}
			if(!equalsNullSafe(port, l_port)){
				port = l_port;
				changed = true;
			}
			if(!equalsNullSafe(network, l_network)){
				network = l_network;
				changed = true;
			}
		}

		// A non-empty new message returns true at once, while an empty one keeps the old message.
		// A list shorter than 10 items clears any stored message and counts as a change.
		if (values.size() >= 10) {
			l_message = values.get(9);
			if (l_message != null && l_message.length() > 0) {
				if (!l_message.equals(message)) {
					message = l_message;
					return true;
				}
			}
			return changed;
		} else {
			if (message != null) {
				message = null;
				return true;
			}
		}

		return changed;
	}

	public boolean hasData() {
		if (name != null && name.length() > 0)
			return true;
		if (model != null && model.length() > 0)
			return true;
		if (firmware != null && firmware.length() > 0)
			return true;
		if (message != null && message.length() > 0)
			return true;
		if (host != null && host.length() > 0)
			return true;
		if (port != null && port.length() > 0)
			return true;
		if (network != null && network.length() > 0)
			return true;
		
		return false;
	}

	public String getName() {
		return name;
	}

	public String getFirmware() {
		return firmware;
	}

	public String getModel() {
		return model;
	}

	public String getMessage() {
		return message;
	}

	public String getHost() {
		return host;
	}

	public String getNetwork() {
		return network;
	}

	public String getPort() {
		return port;
	}

}
