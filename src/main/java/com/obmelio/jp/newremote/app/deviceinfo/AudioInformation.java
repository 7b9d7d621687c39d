/*
 * Keeps an audio device's descriptive fields and tells the caller whether a new list of strings
 * changed any of them. update reads fixed list positions and compares each with the stored value
 * using TextHelper's null-safe check. It overwrites only the fields that differ, and the getters
 * expose the stored results.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.ArrayList;

public class AudioInformation extends TextHelper {
	private String modelName;   
	private String manufacturer;
	private String friendlyName;
	private String presentationUrl;
	private String udn;     
	private String pqlsLabel;   // PQLS有効なら内容文言、これが無い場合は無し判定

	public static AudioInformation create(){
		return new AudioInformation();
	}

	/**
	 * A list shorter than six entries is ignored and reports no change. Entries 2 and 3 are joined
	 * into the friendly name, so "A" and "" give "A".
	 */
	public boolean update(ArrayList<String> strings, DeviceBrands brand){
		if (strings.size() >= 6){
			String newModel = strings.get(0);
			String newManufacturer = strings.get(1);
			String newFriendly = joinNonEmpty(strings.get(2), strings.get(3));
			String newPresentUrl = strings.get(4);
			String newUdn = strings.get(5);
			boolean ret = false;
			if (!equalsNullSafe(this.modelName, newModel)){
				this.modelName = newModel;
				ret = true;
			}
			if (!equalsNullSafe(this.manufacturer, newManufacturer)){
				this.manufacturer = newManufacturer;
				ret = true;
			}
			if (!equalsNullSafe(this.friendlyName, newFriendly)){
				this.friendlyName = newFriendly;
				ret = true;
			}
			if (!equalsNullSafe(this.presentationUrl, newPresentUrl)){
				this.presentationUrl = newPresentUrl;
				ret = true;
			}
			if (!equalsNullSafe(this.udn, newUdn)){
				this.udn = newUdn;
				ret = true;
			}
			// Entry 7 is read only when there are eleven or more entries and the brand has PQLS
			// enabled; for example "X" becomes "PQLS X", and an empty entry keeps the old label.
			// Otherwise an existing label is cleared and counted as a change.
			if (strings.size() >= 11 && brand.isPqlsEnabled()){
				// PQLS有効の時のみ、このチェックを行う
				String pqlsStr = strings.get(7);
				if (pqlsStr.length() > 0){
					if (!equalsNullSafe(this.pqlsLabel, "PQLS " + pqlsStr)){
						this.pqlsLabel = "PQLS " + pqlsStr;
						ret = true;
					}
				}
			}
			else {
				if (null != this.pqlsLabel){
					// PQLS情報が無いので以前のラベルを消す
					this.pqlsLabel = null;
					ret = true;
				}
				
			}
			return ret;
		}
		else {
			return false;
		}
	}

	public boolean hasData() {
		return (modelName != null && modelName.length() > 0)
				|| (manufacturer != null && manufacturer.length() > 0)
				|| (udn != null && udn.length() > 0)
				|| (presentationUrl != null && presentationUrl.length() > 0);
	}
	public String getModelName(){
		return modelName;
	}

	public String getManufacturer(){
		return manufacturer;
	}

	public String getFriendlyName(){
		return friendlyName;
	}

	public String getPresentationUrl(){
		return presentationUrl;
	}

	public String getUdn(){
		return udn;
	}

	public String getPqlsLabel(){
		return pqlsLabel;
	}
}
