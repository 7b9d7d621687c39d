/*
 * Base class for every Dirac measurement step screen. It holds the step, host, device and
 * controller, runs a small lifecycle state machine, and turns app connection and device events
 * into pause, resume, cancel or navigation. Listeners are registered in onAttach and removed in
 * onDetach, and navigation, loading and busy calls are delegated to the MeasurementHost.
 * Subclasses override runAfterPause to stop their own work before the given callback runs. The
 * cancel, power-off and connection-loss paths call it, and the default runs the callback at once.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import static com.obmelio.jp.newremote.ResourceUtils.getStringById;
import static com.obmelio.jp.newremote.util.LogUtil.LogTags.drcLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteConnection.ConnectionListener;
import com.obmelio.jp.newremote.audio.RemoteConnection.ConnectionState;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.audio.RemoteController.DeviceUi;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

abstract class DiracMeasurementView extends InflatedPanel {
	public interface MeasurementHost
	{
		DiracMeasurementView createStep(MeasurementStep step);

		void close();

		void pushChild(DiracMeasurementView child, boolean shouldClose);

		void navigateTo(MeasurementStep step, boolean shouldClose);

		void setLoading(boolean loading);

		void setBusy(boolean busy);

		boolean isHostActive();
	}

	public enum MeasurementStep
	{
		START,
		INIT_SESSION,
		CONFIG_CHECK,
		CONFIG_CHANGING,
		RESUME,
		METHOD,
		LEVEL_CALIB,
		MEASURING,
		FILTER_DESIGN,
		RESULT,
		EXPORTING,
		COMPLETE,
		PROCESSING,
		CANCEL,
		UNKNOWN
	}

	public enum MeasurementState
	{
		ACTIVE,
		PAUSING,
		PAUSED,
		RESUMING,
		CANCELLING,
		CANCELLED,
		DETACHED
	}

	public interface CancelCallback
	{
		void onConfirm(boolean abort);
	}

	public interface ActionCallback
	{
		void run();
	}

	private final MeasurementStep step;
	protected final Activity activity;
	private final MeasurementHost host;
	protected final Zone device;
	protected final RemoteController deviceControl;
	protected final DiracMeasurementController controller;

	/**
	 * Reassigned in onAttach to ACTIVE or PAUSING, depending on whether the host is active.
	 */
	private MeasurementState state = MeasurementState.ACTIVE;
	private AlertDialog cancelDialog;
	/**
	 * The last device UI value recorded by onDeviceUiStateChanged, used to detect transitions;
	 * early returns there leave it unchanged.
	 */
	private DeviceUi deviceUiState = DeviceUi.DEVICE_UI_NORMAL;

	/**
	 * Both forward events back into this view; they are registered in onAttach and removed in
	 * onDetach.
	 */
	private ConnectionListener appListener = new MeasurementAppListener(this);
	private Zone.Listener deviceListener = new MeasurementDeviceListener(this);

	protected DiracMeasurementView(MeasurementStep step, Activity activity, MeasurementHost host, Zone device,
			DiracMeasurementController controller)
	{
		super(activity);
		this.step = step;
		this.activity = activity;
		this.host = host;
		this.device = device;
		this.deviceControl = device.getHost();
		this.controller = controller;
	}

	/**
	 * Only an ACTIVE step other than CANCEL or COMPLETE goes through CANCELLING and runAfterPause
	 * before closing; otherwise the host closes at once.
	 */
	private void requestCancel()
	{
		if (step != MeasurementStep.CANCEL && step != MeasurementStep.COMPLETE
				&& state == MeasurementState.ACTIVE)
		{
			state = MeasurementState.CANCELLING;
			this.runAfterPause(false, new ActionCallback() {
				@Override
				public void run()
				{
					state = MeasurementState.CANCELLED;
					host.close();
				}
			});
		}
		else
			host.close();
	}

	/**
	 * Does nothing while power is on; otherwise it closes the host after the subclass has stopped
	 * its work.
	 */
	private void handlePowerOff()
	{
		if (!device.isPowerOn())
			this.runAfterPause(false, new ActionCallback() {
				@Override
				public void run()
				{
					host.close();
				}
			});
	}

	/**
	 * A PAUSED state with an active host resumes, and an ACTIVE state with an inactive host
	 * pauses. Any other state, such as PAUSING or CANCELLING, is left alone, and DETACHED ignores
	 * both cases.
	 */
	private void updatePauseState()
	{
		if (state != MeasurementState.DETACHED)
		{
			if (host.isHostActive())
			{
				if (state == MeasurementState.PAUSED)
				{
					state = MeasurementState.RESUMING;
					drcLogger.info("Dirac VC resuming");
					this.onResumed();
				}
			}
			else
			{
				if (state == MeasurementState.ACTIVE)
				{
					state = MeasurementState.PAUSING;
					drcLogger.info("Dirac VC pausing");
					this.onPaused();
				}
			}
		}
	}

	/**
	 * Disables every descendant view recursively, depth first.
	 */
	private void disableChildren(ViewGroup parent)
	{
		for (int index = 0; index < parent.getChildCount(); ++index)
		{
			View child = parent.getChildAt(index);
			child.setEnabled(false);
			if (child instanceof ViewGroup)
			{
				this.disableChildren((ViewGroup) child);
			}
		}
	}

	public final void cancelByUser()
	{
		this.showCancelDialog(null);
	}

	protected void onResumed()
	{
		drcLogger.debug("Dirac VC resumed");
		state = MeasurementState.ACTIVE;
	}

	protected final MeasurementState getState()
	{
		return state;
	}

	protected final DiracMeasurementView createStep(MeasurementStep step)
	{
		return host.createStep(step);
	}

	@Override
	protected void onAttached(View view)
	{
	}

	/**
	 * An ACTIVE connection re-checks pausing; any other connection state aborts the measurement,
	 * but only while the host is active.
	 */
	protected void onAppConnectionChanged(RemoteConnection connection, ConnectionState state)
	{
		drcLogger.info("Dirac " + getClass().getName() + " app connection changed: " + state);
		if (state == ConnectionState.ACTIVE)
			this.updatePauseState();
		else if (host.isHostActive())
		{
			this.runAfterPause(false, new ActionCallback() {
				public void run()
				{
					abortMeasurement();
				}
			});
		}
	}

	/**
	 * Yes reports true to the callback before the state changes, then disables the view, stops
	 * work through runAfterPause with the save flag true and marks the state CANCELLED. No and
	 * back-out both report false. A null callback is allowed.
	 */
	public final void showCancelDialog(final CancelCallback callback)
	{
		AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(activity);
		dlgBuilder.prepare();
		cancelDialog = dlgBuilder.setMessage(getStringById(R.string.dirac_drmm_cancelMessage1))
				.setPositiveButton(getStringById(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						cancelDialog = null;
						if (callback != null)
							callback.onConfirm(true);
						state = MeasurementState.CANCELLING;
						getView().setEnabled(false);
						setBusy(false);
						drcLogger.debug("Dirac VC cancelling by user");
						runAfterPause(true, new ActionCallback() {
							@Override
							public void run()
							{
								state = MeasurementState.CANCELLED;
								// The state is CANCELLED here, so the check is not skipped; if the
								// current device UI triggers no handling, the device is told to
								// show the cancelled UI.
								if (!onDeviceUiStateChanged(getDeviceUiState()))
									deviceControl.setDeviceUi(DeviceUi.DEVICE_UI_DIRAC_CANCELLED);
							}
						});
					}

				}).setNegativeButton(getStringById(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						cancelDialog = null;
						if (callback != null)
							callback.onConfirm(false);
					}

				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog)
					{
						cancelDialog = null;
						if (callback != null)
							callback.onConfirm(false);
					}

				}).show();
	}

	protected final void navigateTo(MeasurementStep step, boolean shouldClose)
	{
		this.host.navigateTo(step, shouldClose);
	}

	protected final void pushChild(DiracMeasurementView child)
	{
		this.pushChild(child, true);
	}

	protected final void pushChild(DiracMeasurementView child, boolean shouldClose)
	{
		this.host.pushChild(child, shouldClose);
	}

	protected final void setBusy(boolean busy)
	{
		this.host.setBusy(busy);
	}

	/**
	 * The default has nothing to stop, so the callback runs synchronously.
	 */
	protected void runAfterPause(boolean index, ActionCallback callback)
	{
		callback.run();
	}

	/**
	 * Returns true when the change caused a cancel or a navigation. The transition rules come
	 * first: leaving DEVICE_UI_DIRAC_CANCELLED for anything but DEVICE_UI_DIRAC_PROCESSING or
	 * DEVICE_UI_DIRAC_COMPLETED requests a cancel. So does going from DEVICE_UI_DIRAC_MEASUREMENT
	 * to DEVICE_UI_SELECT_SOUND_CORR_SYSTEM, and so does leaving DEVICE_UI_DIRAC_PROCESSING for
	 * anything but DEVICE_UI_DIRAC_COMPLETED. For example, DEVICE_UI_DIRAC_PROCESSING followed by
	 * DEVICE_UI_NORMAL cancels without recording DEVICE_UI_NORMAL.
	 */
	protected boolean onDeviceUiStateChanged(DeviceUi deviceUi)
	{
		// Events are ignored while cancelling, pausing or detached.
		if (state == MeasurementState.CANCELLING || state == MeasurementState.PAUSING
				|| state == MeasurementState.DETACHED)
			return false;
		if (deviceUi != deviceUiState)
		{
			if (deviceUiState == DeviceUi.DEVICE_UI_DIRAC_CANCELLED
					&& deviceUi != DeviceUi.DEVICE_UI_DIRAC_PROCESSING
					&& deviceUi != DeviceUi.DEVICE_UI_DIRAC_COMPLETED)
			{
				this.requestCancel();
				return true;
			}
			if (deviceUiState == DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT
					&& deviceUi == DeviceUi.DEVICE_UI_SELECT_SOUND_CORR_SYSTEM)
			{
				this.requestCancel();
				return true;
			}
			if (deviceUiState == DeviceUi.DEVICE_UI_DIRAC_PROCESSING
					&& deviceUi != DeviceUi.DEVICE_UI_DIRAC_COMPLETED)
			{
				this.requestCancel();
				return true;
			}
		}
		deviceUiState = deviceUi;
		// Reached only when no transition rule fired, and the new value is now recorded.
		switch (deviceUi)
		{
		case DEVICE_UI_NORMAL:
		case DEVICE_UI_INITIAL_SETUP:
		case DEVICE_UI_OTHER_SOUND_CORR_SYSTEM:
			this.requestCancel();
			return true;
		case DEVICE_UI_DIRAC_COMPLETED:
			if (step != MeasurementStep.CANCEL && step != MeasurementStep.COMPLETE)
			{
				this.goTo(MeasurementStep.COMPLETE);
				return true;
			}
			break;
		case DEVICE_UI_DIRAC_CANCELLED:
			// An ACTIVE step stops its work first; a step in any other state jumps straight to
			// CANCEL.
			if (step != MeasurementStep.CANCEL && step != MeasurementStep.COMPLETE)
			{
				if (state == MeasurementState.ACTIVE)
				{
					state = MeasurementState.CANCELLING;
					drcLogger.debug("Dirac VC cancelling because device transition to cancelled");
					this.runAfterPause(false, new ActionCallback() {
						public void run()
						{
							state = MeasurementState.CANCELLED;
							goTo(MeasurementStep.CANCEL);
						}
					});
				}
				else
					this.goTo(MeasurementStep.CANCEL);
				return true;
			}
			break;
		case DEVICE_UI_DIRAC_PROCESSING:
			// Works like the cancelled case, but it also runs from COMPLETE or CANCEL and is
			// skipped only when already on PROCESSING.
			if (step != MeasurementStep.PROCESSING)
			{
				if (state == MeasurementState.ACTIVE)
				{
					state = MeasurementState.CANCELLING;
					drcLogger.debug("Dirac VC cancelling because device transition to processing");
					this.runAfterPause(false, new ActionCallback() {
						public void run()
						{
							state = MeasurementState.CANCELLED;
							goTo(MeasurementStep.PROCESSING);
						}
					});
				}
				else
					this.goTo(MeasurementStep.PROCESSING);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Changes other than MIC, DEVICE_UI_STATUS and POWER are ignored.
	 */
	protected void onDeviceEvent(Zone device, Change change)
	{
		switch (change)
		{
		case MIC:
			this.onBusyChanged(deviceControl.isMicEnabled());
			break;
		case DEVICE_UI_STATUS:
			this.onDeviceUiStateChanged(deviceControl.getDeviceUi());
			break;
		case POWER:
			this.handlePowerOff();
			break;
		}
	}

	protected final void goTo(MeasurementStep step)
	{
		this.navigateTo(step, true);
	}

	protected void onBusyChanged(boolean busy)
	{
	}

	/**
	 * With saveResults the chain is save, destroy, START; without it, destroy, START. The view is
	 * disabled first so that no input arrives in the meantime.
	 */
	protected final void restart(boolean saveResults)
	{
		getView().setEnabled(false);
		if (saveResults)
			controller.saveAndRun((result, levels) -> controller.destroy(
					(result1, levels1) -> goTo(MeasurementStep.START)));
		else
			controller.destroy((result, levels) -> goTo(MeasurementStep.START));
	}

	protected final void setLoading(boolean loading)
	{
		host.setLoading(loading);
	}

	/**
	 * Chains cancel, destroy and host.close, each one starting from the previous callback.
	 */
	protected final void abortMeasurement()
	{
		getView().setEnabled(false);
		controller.cancel((result, levels) -> controller.destroy((result1, levels1) -> host.close()));
	}

	/**
	 * Reads the live value from the device, not the recorded deviceUiState field.
	 */
	protected final DeviceUi getDeviceUiState()
	{
		return this.deviceControl.getDeviceUi();
	}

	public final MeasurementStep getStep()
	{
		return step;
	}

	protected final boolean isMicActive()
	{
		return this.deviceControl.isMicEnabled();
	}

	public final void onHostResume()
	{
		this.updatePauseState();
	}

	public final void onHostVisible()
	{
		this.updatePauseState();
	}

	/**
	 * Listeners are added before the state checks. An active host replays the current device UI
	 * and mic state so that changes made before attach are handled; otherwise the step pauses at
	 * once. Power is checked in both cases.
	 */
	public void onAttach()
	{
		deviceControl.addListener(appListener);
		device.addListener(deviceListener);
		if (host.isHostActive())
		{
			state = MeasurementState.ACTIVE;
			this.onDeviceUiStateChanged(deviceControl.getDeviceUi());
			this.onBusyChanged(deviceControl.isMicEnabled());
		}
		else
		{
			state = MeasurementState.PAUSING;
			drcLogger.debug("Dirac VC pausing");
			this.onPaused();
		}
		this.handlePowerOff();
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	/**
	 * DETACHED is set first so that onDeviceUiStateChanged and updatePauseState ignore any later
	 * calls.
	 */
	public void onDetach()
	{
		state = MeasurementState.DETACHED;
		if (cancelDialog != null)
		{
			cancelDialog.dismiss();
			cancelDialog = null;
		}
		deviceControl.removeListener(appListener);
		device.removeListener(deviceListener);
		this.disableChildren((ViewGroup) getView());
	}

	/**
	 * Ends in PAUSED, the only state from which updatePauseState resumes.
	 */
	protected void onPaused()
	{
		drcLogger.debug("Dirac VC paused");
		state = MeasurementState.PAUSED;
	}
}
