/*
 * Runs the automatic level calibration of the measurement flow. The start button calls
 * runLevelCalibration, which disables the button, shows the progress frame and asks the controller
 * to calibrate. Progress updates show what is being measured. Success moves to the measuring step,
 * while a failure hides the progress and opens an error dialog unless the run was cancelled. The
 * calibrating flag tells runAfterPause whether the controller must save before onReady runs.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.IProgressDataHandler;
import com.obmelio.jp.dirac.Measurement;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.pioneer.pioneerremote.R;

final class LevelCalibrationStep extends DiracMeasurementView
{
	private AlertDialog dialog;
	/**
	 * True from the start of a calibration until its result callback runs; runAfterPause reads it.
	 */
	private boolean calibrating;
	private TextView speakerNameView;
	private View progressFrame;
	private View startButton;
	
	public LevelCalibrationStep(Activity activity, MeasurementHost host, Zone zone, DiracMeasurementController controller)
	{
		super(MeasurementStep.LEVEL_CALIB, activity, host, zone, controller);
	}
	
	final void runLevelCalibration()
	{
		speakerNameView.setText("");
		progressFrame.setVisibility(View.VISIBLE);
		calibrating = true;
		startButton.setEnabled(false);
		
		controller.runAutoLevelCalibration((r,v) -> 
		{
			// The button is re-enabled on every result, even when the step is no longer active, so
			// a later visit can start again.
			calibrating = false;
			startButton.setEnabled(true);
			
			if (getState() == MeasurementState.ACTIVE)
			{
				if (r.isSuccess())
				{
					goTo(MeasurementStep.MEASURING);
				}
				else
				{
					// The progress frame is hidden only on failure; on success it stays up while
					// the flow moves on.
					progressFrame.setVisibility(View.INVISIBLE);

					if (r.resultCode() != DiracResult.DUFF_CANCELLED)
					{
						showResultDialog(r);
					}
				}
			}
		},
		(IProgressDataHandler<Measurement.AutoLvCalProgress>) (progress) ->
		{
			switch (progress.status)
			{
			case AmbientNoise:
			{
				// Text is set only when progress is exactly 0f, so later updates within the same
				// phase leave the label unchanged.
				if (progress.progress == 0f)
				{
					speakerNameView.setText(ResourceUtils.getStringById(R.string.dirac_drmm_ambientLevelMessage));
				}
				break;
			}
			case Adjust:
			{
				if (progress.progress == 0f)
				{
					// spIndex from the progress update selects the speaker whose name is shown.
					DiracSpeakerInfo speakerInfo = controller.getSpeakerInfo(progress.spIndex);
					speakerNameView.setText(speakerInfo.name);
				}
				break;
			}
			default:
				break;
			}
		});
	}
	
	private void showResultDialog(DiracResult r)
	{
		// Close only clears the dialog, leaving the start button for a retry; Abort also calls
		// cancelByUser.
		dialog = DiracErrorMessages.createErrorDialog(activity, DiracErrorMessages.ProcessStage.LVCAL, r)
				.setPositiveButton(ResourceUtils.getStringById(R.string.close), (di,which) -> dialog = null)
				.setNegativeButton(ResourceUtils.getStringById(R.string.abort), (di,which) -> { dialog=null; cancelByUser(); }).show();
	}
	
	@Override
	protected void runAfterPause(boolean sendStop, ActionCallback onReady)
	{
		// Only a calibration that is still running goes through saveAndRun; otherwise onReady runs
		// at once.
		if (calibrating)
		{
			controller.saveAndRun((r,v) -> onReady.run());
		}
		else
		{
			onReady.run();
		}
	}

	@Override
	public View createView()
	{
		View layout = inflateLayout(R.layout.layout_dirac_measurement_level_calibration);
		
		progressFrame = layout.findViewById(R.id.progress_frame);
		progressFrame.setVisibility(View.INVISIBLE);
		
		startButton = layout.findViewById(R.id.start_button);
		speakerNameView = layout.findViewById(R.id.speaker_name);
		speakerNameView.setText("");
		
		startButton.setOnClickListener(new DiracRetryClickListener(this));
		
		return layout;
	}

	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(true);
	}
	
	@Override
	public void onDetach()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		super.onDetach();
	}
}
