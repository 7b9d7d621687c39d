/*
 * Returns to the measuring step only when the controller accepts resetMeasurement with 2; a false
 * result leaves the result screen as it is.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.Dirac.measurement.DiracMeasurementView.MeasurementStep;

import android.view.View;

class RetryMeasureClickListener implements View.OnClickListener
{
	final MeasurementResultScreen owner;
	
	RetryMeasureClickListener(MeasurementResultScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		if (owner.controller.resetMeasurement(2))
		{
			owner.navigateTo(MeasurementStep.MEASURING, false);
		}
	}
}
