/*
 * Slider listener that, on each value change, stores the progress on the LevelAdjustView as a
 * level in tenths of a decibel and moves its indicator; tracking start and stop do nothing.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

import java.math.BigDecimal;
import java.math.RoundingMode;

class LevelSeekListener implements SeekBarBase.SliderListener {
	final LevelAdjustView view;

	LevelSeekListener(LevelAdjustView view)
	{
		this.view = view;
	}

	@Override
	public void onTrackingStarted()
	{
	}

	@Override
	public void onValueChanged(int progress)
	{
		// A BigDecimal built from a float holds its exact binary value, such as
		// 0.300000011920928955078125 for progress 3, so it is rounded half-up to 0.3 before
		// floatValue.
		BigDecimal levelDecimal = new BigDecimal(progress * 0.1f);
		levelDecimal = levelDecimal.setScale(1, RoundingMode.HALF_UP);
		view.level = levelDecimal.floatValue();

		view.levelIndicator.setValue(progress);
	}

	@Override
	public void onTrackingStopped()
	{
	}
}
