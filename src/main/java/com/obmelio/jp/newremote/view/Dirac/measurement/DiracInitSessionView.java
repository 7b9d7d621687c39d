/*
 * Opens the measurement session: when attached while ACTIVE it calls controller.connect. On
 * success it copies the device speaker layout into the controller and then either offers a resume
 * screen or goes to METHOD. A failed connect shows a login error dialog with retry and abort. Only
 * one connect runs at a time; if runAfterPause arrives while one is outstanding, its callback is
 * parked and run when connect returns, and the connect result is then discarded.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import static com.obmelio.jp.newremote.ResourceUtils.getStringById;
import static com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages.createErrorDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.HeightSpeakerType;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerPosition;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerSize;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages.ProcessStage;
import com.obmelio.pioneer.pioneerremote.R;

final class DiracInitSessionView extends DiracMeasurementView {
	private AlertDialog errorDialog;
	/**
	 * True from the connect call until its callback runs.
	 */
	private boolean requestPending;
	/**
	 * Set by runAfterPause during a pending connect; pendingCallback holds the action to run when
	 * connect returns.
	 */
	private boolean stopRequested;
	private ActionCallback pendingCallback;

	public DiracInitSessionView(Activity activity, MeasurementHost host, Zone device,
			DiracMeasurementController controller)
	{
		super(MeasurementStep.INIT_SESSION, activity, host, device, controller);
	}

	private void dismissErrorDialog()
	{
		if (errorDialog != null)
		{
			errorDialog.dismiss();
			errorDialog = null;
		}
	}

	private void startSession()
	{
		// A call made while a connect is outstanding is ignored.
		if (!requestPending)
		{
			requestPending = true;
			controller.connect((result, levels) -> {
				requestPending = false;
				// A deferred stop wins over the connect result, whether it succeeded or not.
				if (stopRequested)
				{
					stopRequested = false;
					pendingCallback.run();
					pendingCallback = null;
				}
				else if (getState() == MeasurementState.ACTIVE)
				{
					if (result.isSuccess())
					{
						applySpeakerSettings();
						beginMeasurement();
					}
					else
						showLoginError(result);
				}
				else
					restart(false);
			});
		}
	}

	private void beginMeasurement()
	{
		ResumeInfo state = null;
		// Resume is offered only when the controller is paused and its resume info matches the
		// current speaker layout; a null or mismatched one falls back to METHOD.
		if (controller.isPaused())
		{
			SpeakerLayout layout = ((AudioSettings) device).getSpeakerInfo();
			ResumeInfo check = controller.buildResumeInfo();
			if (check != null && !check.matches(layout))
				check = null;
			state = check;
		}
		if (state != null)
		{
			ResumeSelectScreen screen = (ResumeSelectScreen) createStep(MeasurementStep.RESUME);
			screen.setResumeState(state);
			// Pushed with shouldClose set to true.
			pushChild(screen);
		}
		else
			goTo(MeasurementStep.METHOD);
	}

	private void applySpeakerSettings()
	{
		SpeakerLayout layout = ((AudioSettings) device).getSpeakerInfo();

		SpeakerSize frontType = layout.getFrontType();
		SpeakerSize centerType = layout.getCenterType();
		SpeakerSize surroundType = layout.getSurroundType();
		SpeakerSize surroundBackType = layout.getSurroundBackType();
		SpeakerSize height1Type = layout.getHeight1Type();
		SpeakerSize height2Type = layout.getHeight2Type();
		layout.getSubwooferCount();

		controller.setSettings(layout);
		// Height channel names are updated only for height groups whose kind is not NONE, using
		// the group of the left position.
		HeightSpeakerType height1Kind = layout.getHeight1Kind();
		if (height1Kind != HeightSpeakerType.NONE)
		{
			controller.updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace.HEIGHT1,
					layout.positionGroup(SpeakerPosition.HEIGHT1_LEFT));
		}
		HeightSpeakerType height2Kind = layout.getHeight2Kind();
		if (height2Kind != HeightSpeakerType.NONE)
		{
			controller.updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace.HEIGHT2,
					layout.positionGroup(SpeakerPosition.HEIGHT2_LEFT));
		}
	}

	private void showLoginError(DiracResult err)
	{
		errorDialog = createErrorDialog(activity, ProcessStage.LOGIN, err)
				.setPositiveButton(getStringById(R.string.retry),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								errorDialog = null;
								startSession();
							}
						})
				.setNegativeButton(getStringById(R.string.abort),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								errorDialog = null;
								// Declining the cancel confirmation retries the connect;
								// confirming lets the base class cancel.
								showCancelDialog(new CancelCallback() {
									@Override
									public void onConfirm(boolean abort)
									{
										if (!abort)
											startSession();
									}
								});
							}
						})
				.show();
	}

	@Override
	protected void runAfterPause(boolean saveResults, ActionCallback callback)
	{
		dismissErrorDialog();
		// The callback must wait for connect to return, so it is parked here and run from the
		// connect callback.
		if (requestPending)
		{
			stopRequested = true;
			pendingCallback = callback;
		}
		else
			callback.run();
	}

	@Override
	public View createView()
	{
		return inflateLayout(R.layout.layout_dirac_measurement_init_session);
	}

	@Override
	public void onAttach()
	{
		super.onAttach();
		if (this.getState() == MeasurementState.ACTIVE)
			startSession();
	}

	@Override
	public void onHide()
	{
		super.onHide();
		this.setLoading(false);
	}

	@Override
	public void onDetach()
	{
		dismissErrorDialog();
		super.onDetach();
	}

	@Override
	protected void onPaused()
	{
		dismissErrorDialog();
		// With a connect pending, its callback sees the non-ACTIVE state and restarts instead.
		if (!requestPending)
			restart(false);
		super.onPaused();
	}
}
