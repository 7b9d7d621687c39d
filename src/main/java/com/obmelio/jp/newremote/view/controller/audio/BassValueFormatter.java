/*
 * Formats bass slider values through the owner's formatValue, using the step size from its device
 * info, read afresh on every call.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

class BassValueFormatter implements SliderFormatter {

	final BassToneController owner;

	BassValueFormatter(final BassToneController owner) {
		this.owner = owner;
	}

	@Override
	public String format(final int value) {
		return owner.formatValue(value, owner.deviceInfo.getStep());
	}
}
