/*
 * Offers the choice between a simple and a recommended measurement. Their click listeners store 3
 * or 9 points before moving to level calibration, and the measuring step reads that count later.
 * Pausing runs the base pause handling first and then restarts the step with false.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class PointSelectStep extends DiracMeasurementView
{
	public PointSelectStep(Activity activity, MeasurementHost host, Zone zone, DiracMeasurementController controller)
	{
		super(MeasurementStep.INIT_SESSION, activity, host, zone, controller);
	}

	@Override
	public View createView()
	{
		View layout = inflateLayout(R.layout.layout_dirac_measurement_point_select);
		
		View simpleButton = layout.findViewById(R.id.simple_button);
		View recommendButton = layout.findViewById(R.id.recommendation_button);
		
		simpleButton.setOnClickListener(new SimpleSelectClickListener(this));
		recommendButton.setOnClickListener(new RecommendSelectClickListener(this));
		
		return layout;
	}

	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(true);
	}

	@Override
	protected void onPaused()
	{
		super.onPaused();
		restart(false);
	}
}
