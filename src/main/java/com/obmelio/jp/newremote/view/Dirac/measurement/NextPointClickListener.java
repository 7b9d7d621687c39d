/*
 * Handles the measuring step's next button: when every point is measured it moves to filter
 * design, otherwise it measures the current point.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.Dirac.measurement.DiracMeasurementView.MeasurementStep;

import android.view.View;

class NextPointClickListener implements View.OnClickListener
{
	final MeasuringStep owner;
	
	NextPointClickListener(MeasuringStep owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		if (owner.isAllPointsMeasured())
		{
			owner.goTo(MeasurementStep.FILTER_DESIGN);
		}
		else
		{
			owner.startMeasuring();
		}
	}
}
