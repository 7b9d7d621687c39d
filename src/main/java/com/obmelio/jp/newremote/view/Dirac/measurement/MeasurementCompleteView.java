/*
 * Shows the completed step of the Dirac measurement flow: it registers for the COMPLETE step and
 * inflates its fixed layout.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class MeasurementCompleteView extends DiracMeasurementView {



	public MeasurementCompleteView(Activity activity, MeasurementHost host, Zone device, DiracMeasurementController owner) {
		super(MeasurementStep.COMPLETE, activity, host, device, owner);
	}

	@Override
	public View createView() {
		return inflateLayout(R.layout.layout_dirac_measurement_complete);
	}


	@Override
	public void onAttach() {
		super.onAttach();
		// Runs after the base attach, then reports to the device's host that its UI is now in the
		// Dirac-completed state.
		this.device.getHost().setDeviceUi(RemoteController.DeviceUi.DEVICE_UI_DIRAC_COMPLETED);
	}

	@Override
	public void onHide() {
		super.onHide();

		// The loading indicator is turned off whenever this step is hidden.
		setLoading(false);
	}
}
