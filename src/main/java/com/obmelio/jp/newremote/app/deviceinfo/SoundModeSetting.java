/*
 * Parses a map of attribute strings into a listening mode, its command code and an optional
 * position, and parse returns null when any check fails. SoundMode maps the id text found in the
 * map to an enum constant. It does this through a lookup table that is built once when the enum
 * loads.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

public class SoundModeSetting {
	private SoundMode mode;
	private String code;    //　コマンド名
	private int position;
	
	private SoundModeSetting(){
		
	}
	
	public static SoundModeSetting parse(HashMap<String, String> values) {
		SoundModeSetting setting = new SoundModeSetting();
		if (setting.read(values)) {
			return setting;
		}else {
			return null;
		}
	}
	
	public String getCode(){
		return code;
	}
	
	public SoundMode getMode(){
		return mode;
	}
	
	/**
	 * Checks run in order and the first failure returns false. They reject a value that is missing
	 * or "0", an id that is missing or unknown after trimming, and a code that is missing or blank
	 * after trimming. position is optional and stays 0 when absent, but a present one must be a
	 * number from 1 to 4.
	 */
	protected boolean read(HashMap<String, String> values) {
		String valueStr = values.get("value");
		if (valueStr == null || valueStr.equals("0")) {
			return false;
		}
		
		String modeStr = values.get("id"); // どうもID表記
		if (modeStr == null) {
			return false;
		}
		modeStr = modeStr.trim();
		mode = SoundMode.fromLabel(modeStr);
		if (mode == null) {
			return false;
		}
		
		valueStr = values.get("code");
		if (valueStr == null) {
			return false;
		}
		code = valueStr.trim();
		if (code.length() == 0){
			return false;
		}

		valueStr = values.get("position");
		if (valueStr != null) {
			try {
				position = Integer.parseInt(valueStr);
				if (position < 1 || position > 4){
					return false;       // 範囲外
				}
			}
			catch( NumberFormatException e){
				return false;   // 数字でなければエラー
			}
			
		}
		
		return true;
	}

	public int getPosition(){
		return position;
	}
	
	public static enum SoundMode {
		// ラベルはXMLに記述されているもの
		MOVIE("LMD Movie/TV","MOVIE"),
		MUSIC("LMD Music","MUSIC"),
		GAME("LMD Game","GAME"),
		THX("LMD THX","THX"),
		STEREO("LMD Stereo","STEREO"),
		
		DIRECT("LMD Direct","DIRECT"),
		PURE_AUDIO("LMD Pure Audio","PURE AUDIO"),
		PURE_DIRECT("LMD Pure Direct","PURE DIRECT"),
		AUTO_DIRECT("LMD Auto/Direct","AUTO/DIRECT"),
		/**
		 * Shares the code STEREO with the STEREO constant but has its own label, so both labels
		 * resolve.
		 */
		STEREO_G("LMD Stereo G","STEREO"),
		SURROUND("LMD Surround","SURROUND");
		
		SoundMode(String label, String code) {
			this.label = label;
			this.code = code;
		}
		
		private static final java.util.Map<String, SoundMode> BY_LABEL = new HashMap<String, SoundModeSetting.SoundMode>(); 
		static {
			for (SoundMode e: values()) BY_LABEL.put(e.label, e);
		}
		
		// ラベル(XML id) -> モード データ
		public static SoundMode fromLabel(String label) {
			return BY_LABEL.get(label);
		}
		
		private final String label;
		private final String code;
		
		public String getCode(){
			return code;
		}

	}
	
}
