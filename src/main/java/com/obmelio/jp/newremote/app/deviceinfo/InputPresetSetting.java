/*
 * Turns a map of attribute strings into an input preset mode and a slot count. parse returns null
 * when the map does not describe one.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

public class InputPresetSetting {
	private int count; // 0 = 無し
	private InputMode mode;
	
	InputPresetSetting(){
		
	}
	
	public static InputPresetSetting parse(HashMap<String, String> values) {
		InputPresetSetting deviceInfo = new InputPresetSetting();
		if (deviceInfo.read(values)) {
			return deviceInfo;
		}
		else {
			return null;
		}
	}
	
	public int getCount(){
		return count;
	}
	
	public InputMode getMode(){
		return mode;
	}
	
	/**
	 * A missing or non-numeric "value" or "max" counts as 0. Only a value of 1 or 2 with max above
	 * 0 succeeds: value 2 with max 6 gives PERSONAL_PRESET with count 6. Any other input resets to
	 * NONE and 0 and returns false.
	 */
	protected boolean read(HashMap<String, String> values) {
		String valueStr = values.get("value");
		int value = 0;      
		if (null!=valueStr){
			try {
				value = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}
		}
		valueStr = values.get("max");
		int max = 0;      
		if (null!=valueStr){
			try {
				max = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}
		}
		
		if ((value == 1 || value == 2) && max > 0) {
			mode = (value==1) ? InputMode.MY_INPUT : InputMode.PERSONAL_PRESET;
			count = max;
			return true;
		}
		else {
			mode = InputMode.NONE;
			count = 0;
			return false;
		}
	}

	public static enum InputMode {
		NONE(0),
		MY_INPUT(1),
		PERSONAL_PRESET(2);
		InputMode(int value) {
			this.value = value;
		}
		final private int value;
	}
	
}
