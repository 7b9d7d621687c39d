package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * Numeric control range read from a parsed key/value map. The getters hold meaningful values only
 * after parseMap has returned true.
 */
public class ControlRange {

	protected String id;
	protected int min;
	protected int max;
	protected float step;
	private int zone;

	protected ControlRange() {
		
	}
	public int getZone() {
		return zone;
	}
	
	/**
	 * Forces value into [min, max], with both bounds inclusive.
	 */
	public int clamp(int value) {
		if (value >= max) {
			value = max;
		}

		if (value < min) {
			value = min;
		}
		
		return value;
	}

	protected boolean parseMap(HashMap<String, String> map) {

		String str;

		str = map.get("id");

		if (str == null) {
			
			return false;
		}

		this.id = str.trim();

		// MIN - Optional.
		// Defaults to value 0.

		min = 0;

		str = map.get("min");

		if (str != null) {

			try {

				min = Integer.parseInt(str);
			}
			catch (NumberFormatException e) { }
		}

		// MAX - Optional.
		// Defaults to value 0.

		max = 0;

		str = map.get("max");

		if (str != null) {

			try {

				max = Integer.parseInt(str);
			}
			catch (NumberFormatException e) { }
		}

		// STEP- Optional.
		// Defaults to value 0.

		step = 0;

		str = map.get("step");

		if (str != null) {

			try {

				step = Integer.parseInt(str);
			}
			catch (NumberFormatException e) { }
		}

		// ZONE- Optional.
		// Defaults to zone MAIN if not present.

		str = map.get("zone");

		zone = (str != null ? DeviceBrands.toInt(str) : Zone.MAIN.getMask());

		// A missing step means half steps: the range is doubled
		if (step == 0) {

			// An explicit step of 0 also lands here. Example: min 0, max 40 becomes 0..80 with
			// step 0.5.
			step = 0.5f;
			min *= 2;
			max *= 2;
		}

		// Rejects an empty or inverted range and a zero zone mask. The id was already required
		// above.
		if (max <= min || zone == 0) {

			return false;
		}

		return true;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public String getId() {
		return id;
	}

	public float getStep() {
		return step;
	}

}
