package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

class BassValueFormatter implements SliderFormatter {

	final BassToneController owner;

	BassValueFormatter(final BassToneController owner) {
		this.owner = owner;
	}

	@Override
	public String formatValue(final int value) {
		String ret = owner.formatToneValue(value, owner.deviceInfo.getToneStep());
		return ret;
	}
}
