/*
 * Runs the start step of the Dirac measurement flow and decides when to leave it for a
 * configuration step. Lifecycle, busy and device-UI callbacks all call onReady, which enables the
 * next button only while the mic is enabled and the step is active. Device-UI and busy changes
 * also try to advance automatically. The refreshing and configRequested flags stop that advance
 * during attach and stop it from happening twice.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class MeasurementStartView extends DiracMeasurementView {


	private View nextButton;
	private TextView nextButtonText;
	/**
	 * True only while the base onAttach runs, so any advance attempt made during attach returns
	 * false.
	 */
	private boolean refreshing;
	/**
	 * Set once a configuration step has been requested; nothing in this class clears it, so this
	 * instance moves on at most once.
	 */
	private boolean configRequested;
	private LinearLayout micInputLayout;

	public MeasurementStartView(Activity activity, MeasurementHost host, Zone device, DiracMeasurementController owner) {
		super(MeasurementStep.START, activity, host, device, owner);
	}


	/**
	 * Advances only when all five conditions hold: not attaching, not yet requested, step ACTIVE,
	 * device UI in Dirac measurement, and mic active. Returns whether it advanced.
	 */
	private boolean tryAdvanceToConfig() {
		if (!refreshing && !configRequested && getState() == MeasurementState.ACTIVE && getDeviceUiState() == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT && isMicActive()) {
			requestConfigChange();
			return true;
		}
		return false;
	}

/**
 * Maps the device UI to the next step: Dirac measurement goes to CONFIG_CHECK, speaker setting
 * goes to CONFIG_CHANGING. For any other UI it returns without setting the flag, so a later call
 * can still advance.
 */
final void requestConfigChange() {
		if (!configRequested) {
			MeasurementStep nextStep = null;
			if (getDeviceUiState() == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT) {
				nextStep = MeasurementStep.CONFIG_CHECK;
			} else if (getDeviceUiState() == RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING) {
				nextStep = MeasurementStep.CONFIG_CHANGING;
			} else {
				return;
			}
			goTo(nextStep);
			configRequested = true;
		}
	}


	@Override
	protected void onResumed() {
		super.onResumed();
		onReady();
	}

	@Override
	protected boolean onDeviceUiStateChanged(RemoteController.DeviceUi deviceUi) {
		// If the base class handled the change, this step neither refreshes nor advances.
		if (super.onDeviceUiStateChanged(deviceUi)) {
			return true;
		}

		onReady();

		return tryAdvanceToConfig();
	}

	@Override
	protected void onBusyChanged(boolean updated) {
		super.onBusyChanged(updated);
		onReady();
		// Retry advancing once the busy state has changed.
		tryAdvanceToConfig();
	}

	@Override
	public View createView() {
		View result = inflateLayout(R.layout.layout_dirac_measurement_start);
		nextButton = result.findViewById(R.id.next_button);
		nextButtonText = (TextView) result.findViewById(R.id.next_button_text);
		nextButton.setOnClickListener(new SoundCorrSystemClickListener(this));

		micInputLayout = (LinearLayout) result.findViewById(R.id.dirac_mic_in);

		return result;
	}

	/**
	 * Enables the next button only for the sound-correction-select, Dirac-measurement or
	 * speaker-setting UIs, and only when the host reports the mic enabled and the step is ACTIVE.
	 */
	@Override
	public void onReady() {
		boolean isClickable = false;
		RemoteController.DeviceUi deviceUi = getDeviceUiState();
		if ((deviceUi == RemoteController.DeviceUi.DEVICE_UI_SELECT_SOUND_CORR_SYSTEM) || (deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT) || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING)  {
			if (this.device.getHost().isMicEnabled() && getState() == MeasurementState.ACTIVE) {
				isClickable = true;
			}
		}

		// The mic input hint is shown while the next button is disabled.
		micInputLayout.setVisibility(isClickable ? View.INVISIBLE:View.VISIBLE);
		nextButton.setEnabled(isClickable);
		nextButtonText.setEnabled(isClickable);
	}

	@Override
	public void onAttach() {
		refreshing = true;
		super.onAttach();
		refreshing = false;
	}

	@Override
	public void onHide() {
		super.onHide();

		// Loading is turned on before onReady re-evaluates the button for the hidden state.
		setLoading(true);

		onReady();
	}

	@Override
	protected void onPaused() {
		super.onPaused();
		onReady();
	}
}
