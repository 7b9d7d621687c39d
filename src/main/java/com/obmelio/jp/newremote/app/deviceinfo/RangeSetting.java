/*
 * Parses a map of attribute strings into an enabled flag and an integer range with a step. parse
 * returns null for a map that fails validation.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * 機器の対応する値の範囲と、有効／無効の情報。
 */
public class RangeSetting {
	private boolean enabled;
	private int min;
	private int max;
	private int step;
	
	RangeSetting() {
	}

	public static RangeSetting parse(HashMap<String, String> values) {
		RangeSetting setting = new RangeSetting();
		if (setting.read(values)) {
			return setting;
		}
		else {
			return null;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMax() {
		return max;
	}

	/**
	 * A value of 1 means enabled and 2 means disabled; any other value, including a missing one,
	 * is rejected at once. A missing or non-numeric min or max becomes -1 and a missing step
	 * becomes 0, so validation then fails. For example, min 0, max 10, step 1 passes, while min 5,
	 * max 5 does not.
	 */
	protected boolean read(HashMap<String, String> values){

		String valueStr = values.get("value");	// 1 or 2
		int value = 0;      
		if (null!=valueStr){
			try {
				value = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}
		}
		if (value != 1 && value != 2)
			return false;
		enabled = (value == 1);
		
		min = -1;
		valueStr = values.get("min");
		if (valueStr != null){
			try {
				min = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}			
		}
		max = -1;
		valueStr = values.get("max");
		if (valueStr != null){
			try {
				max = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}			
		}
		step = 0;
		valueStr = values.get("step");
		if (valueStr != null){
			try {
				step = Integer.parseInt(valueStr);
			}
			catch( NumberFormatException e){
				
			}			
		}
		if (   (min != -1) && (max != -1) && (min < max) && (step > 0)){
			return true;	
		}
		return false;
	}

	public int getMin() {
		return min;
	}

	public int getStep() {
		return step;
	}
}
