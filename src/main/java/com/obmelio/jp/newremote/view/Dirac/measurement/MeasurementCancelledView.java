/*
 * Shows the cancelled step of the Dirac measurement flow: it registers itself for the CANCEL step,
 * inflates its fixed layout, and turns the loading indicator off each time it is hidden.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class MeasurementCancelledView extends DiracMeasurementView {



	public MeasurementCancelledView(Activity activity, MeasurementHost host, Zone device, DiracMeasurementController owner) {
		super(MeasurementStep.CANCEL, activity, host, device, owner);
	}

	@Override
	public View createView() {
		return inflateLayout(R.layout.layout_dirac_measurement_cancelled);
	}

	@Override
	public void onHide() {
		super.onHide();

		setLoading(false);
	}
}
