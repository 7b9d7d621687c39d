package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

/**
 * Attaches a step once its view has been laid out for the first time.
 */
class LayoutListener implements View.OnLayoutChangeListener
{
	final MeasurementActivity activity;
	final DiracMeasurementView step;
	final View view;

	LayoutListener(MeasurementActivity activity, DiracMeasurementView step, View view)
	{
		this.activity = activity;
		this.step = step;
		this.view = view;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		view.removeOnLayoutChangeListener(this);
		step.onAttach();
	}
}
