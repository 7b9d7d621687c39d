/*
 * Shows a processing screen for the PROCESSING step; it only inflates its layout and, unlike the
 * calibration and measuring steps, turns loading off in onHide.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class ProcessingStep extends DiracMeasurementView
{
	public ProcessingStep(Activity activity, MeasurementHost host, Zone zone, DiracMeasurementController controller)
	{
		super(MeasurementStep.PROCESSING, activity, host, zone, controller);
	}

	@Override
	public View createView()
	{
		return inflateLayout(R.layout.layout_dirac_measurement_processing);
	}

	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(false);
	}
}
