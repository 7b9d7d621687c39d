/*
 * Chooses the three-point measurement, which MeasuringStep labels as quick, and moves to level
 * calibration with that count already stored.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.Dirac.measurement.DiracMeasurementView.MeasurementStep;

import android.view.View;

class SimpleSelectClickListener implements View.OnClickListener
{
	final PointSelectStep owner;
	
	SimpleSelectClickListener(PointSelectStep owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.controller.setMeasurementPointCount(3);
		owner.goTo(MeasurementStep.LEVEL_CALIB);
	}
}
