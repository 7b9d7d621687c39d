/*
 * A time picker that keeps index, hour and minute from attributes and writes all three back.
 */
package com.obmelio.jp.newremote.b.layout;

import java.util.HashMap;

public class TimerDrum extends FormItem {
	private int index;
	private int hour;
	private int minute;

	@Override
	protected void writeTo(XmlWriter dialog) {
		dialog.startTag("timer_drum", tag);
		dialog.addAttribute("index", index);
		dialog.addAttribute("hour", hour);
		dialog.addAttribute("minute", minute);
		dialog.endTag("timer_drum");
	}

	@Override
	protected boolean readAttributes(HashMap<String, String> attrs) {
		if (!super.readAttributes(attrs))
			return false;
		index = parseInt(attrs.get("index"));
		// The hour is wrapped mod 24 and the minute mod 60, so 25 becomes 1 and 75 becomes 15. A
		// negative input stays negative under Java's %.
		hour = parseInt(attrs.get("hour")) % 24;
		minute = parseInt(attrs.get("minute")) % 60;
		return true;
	}
}
