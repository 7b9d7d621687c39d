/*
 * Moves the result screen to the exporting step when clicked; it keeps no state beyond the screen
 * it navigates.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.newremote.view.Dirac.measurement.DiracMeasurementView.MeasurementStep;

import android.view.View;

class ExportClickListener implements View.OnClickListener
{
	final MeasurementResultScreen owner;
	
	ExportClickListener(MeasurementResultScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.goTo(MeasurementStep.EXPORTING);
	}
}
