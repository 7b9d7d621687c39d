/*
 * Drives the filter-design step of the measurement flow. On attach in the active state it asks the
 * controller to finalize the measurement and mirrors progress into a progress view. Success moves
 * to the result step, and a failure that is not a cancellation opens an error dialog that lets the
 * user retry or go to a cancel prompt. Pausing cancels the controller work and restarts the step,
 * and detaching dismisses any open dialog.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.IProgressHandler;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.jp.newremote.view.Dirac.DiracProgressView;
import com.obmelio.pioneer.pioneerremote.R;

final class CalculationStep extends DiracMeasurementView
{
	/**
	 * Error dialog currently shown, or null; the button handlers and onDetach clear it.
	 */
	private AlertDialog dialog;
	private DiracProgressView progressView;
	
	public CalculationStep(Activity activity, MeasurementHost host, Zone zone, DiracMeasurementController controller)
	{
		super(MeasurementStep.FILTER_DESIGN, activity, host, zone, controller);
	}
	
	private void startCalculation()
	{
		// Progress is reset before each run so a retry starts again from zero.
		progressView.setProgressText(null);
		progressView.setProgress(0f);
		
		controller.finalizeMeasurement((r,v) -> 
		{
			// Results that arrive after the step has left the active state are dropped, so they
			// can neither navigate nor open a dialog.
			if (getState() == MeasurementState.ACTIVE)
			{
				if (r.isSuccess())
				{
					goTo(MeasurementStep.RESULT);
				}
				else if (r.resultCode() != DiracResult.DUFF_CANCELLED)
				{
					// A cancelled result is dropped silently; only other failures reach the
					// dialog.
					showResultDialog(r);
				}
			}
		},
		(IProgressHandler) (p) -> progressView.setProgress(p));
	}
	
	private void showResultDialog(DiracResult r)
	{
		// Close retries the calculation at once; Abort opens the cancel prompt and retries only
		// when the user declines to cancel, that is when c is false.
		dialog = DiracErrorMessages.createErrorDialog(activity, DiracErrorMessages.ProcessStage.MEASUREMENT, r)
				.setPositiveButton(ResourceUtils.getStringById(R.string.close), (di,which) -> { dialog=null; startCalculation(); })
				.setNegativeButton(ResourceUtils.getStringById(R.string.abort), (di,which) -> showCancelDialog((c) -> { dialog=null; if (!c) startCalculation(); })).show();
	}
	
	@Override
	protected void runAfterPause(boolean sendStop, ActionCallback onReady)
	{
		// onReady waits until the controller's saveAndRun reports back; sendStop is not consulted
		// here.
		controller.saveAndRun((r,v) -> onReady.run());
	}

	@Override
	public View createView()
	{
		View layout = inflateLayout(R.layout.layout_dirac_measurement_calc);
		progressView = layout.findViewById(R.id.progress_view);
		
		return layout;
	}

	@Override
	public void onAttach()
	{
		super.onAttach();
		
		if (getState() == MeasurementState.ACTIVE)
		{
			startCalculation();
		}
	}
	
	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(false);

		progressView.setProgressText(null);
		progressView.setProgress(0f);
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

	@Override
	protected void onPaused()
	{
		// Once the controller answers the cancel, the step restarts with true.
		controller.cancel((r,v) -> restart(true));
	}
}
