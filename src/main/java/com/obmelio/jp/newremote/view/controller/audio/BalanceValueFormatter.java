/*
 * Turns a balance value into slider indicator text, padding the number to width two: 0 gives " C
 * ", -7 gives "L 7", 10 gives "R10".
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

import java.util.Locale;

class BalanceValueFormatter implements SliderFormatter {

	final BalanceItem owner;

	BalanceValueFormatter(final BalanceItem owner) {
		this.owner = owner;
	}

	@Override
	public String format(final int value) {
		if (value == 0) {
			return " C ";
		} else if (value < 0) {
			return String.format(Locale.getDefault(), "L%2d", -value);
		} else {
			return String.format(Locale.getDefault(), "R%2d", value);
		}
	}
}
