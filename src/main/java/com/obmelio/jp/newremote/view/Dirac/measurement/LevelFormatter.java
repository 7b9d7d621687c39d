/*
 * Formats slider progress as decibels in tenths with one decimal place: progress 35 gives 3.5dB,
 * and progress 0 gives 0.0dB.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class LevelFormatter implements SeekBarBase.SliderFormatter {
	final LevelAdjustView view;

	LevelFormatter(LevelAdjustView view)
	{
		this.view = view;
	}

	@Override
	public String format(int progress)
	{
		return String.format("%.1fdB", progress * 0.1f);
	}
}
