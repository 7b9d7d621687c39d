/*
 * Chooses the nine-point measurement and moves to level calibration; the count is stored before
 * goTo, so the following steps read 9 from the controller.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.Dirac.measurement.DiracMeasurementView.MeasurementStep;

import android.view.View;

class RecommendSelectClickListener implements View.OnClickListener
{
	final PointSelectStep owner;
	
	RecommendSelectClickListener(PointSelectStep owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.controller.setMeasurementPointCount(9);
		owner.goTo(MeasurementStep.LEVEL_CALIB);
	}
}
