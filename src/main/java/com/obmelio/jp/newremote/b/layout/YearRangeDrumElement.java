package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

/**
 * A class that represents a drum for picking a year, referred to as
 * a "yearrange_drum" in the popup xml message:
 *
 *    <yearrange_drum index="0" min="1900" max="2030" value="2000"/>
 */
public class YearRangeDrumElement extends FormItem {
	private int index;
	private int min;
	private int max;
	private int value;

	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.startTag("yearrange_drum", tag);
		dialog.addAttribute("index", index);
		dialog.addAttribute("value", value);
		dialog.endTag("yearrange_drum");
	}

	@Override
	protected boolean readAttributes(HashMap<String, String> attrs) {
		if (!super.readAttributes(attrs))
			return false;
		index = parseInt(attrs.get("index"));
		min = parseInt(attrs.get("min"));
		max = parseInt(attrs.get("max"));
		if (max < min)
			return false;
		value = Math.max(min, Math.min(max, parseInt(attrs.get("value"))));
		return true;
	}
}
