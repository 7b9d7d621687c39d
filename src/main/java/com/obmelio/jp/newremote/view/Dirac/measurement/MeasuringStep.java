/*
 * Runs the per-point measurements. A point view shows which points are measured. The next button
 * measures the current point, or moves on to filter design once all are done, and an overlay lets
 * the user change the level offset. pointIndex is the shared cursor: onHide and
 * refreshFromController set it to the controller's first missing point, point selection can move
 * it, and -1 together with controller state 6 counts as finished. A successful measurement
 * refreshes the view, a failed one opens a retry dialog, and pausing cancels and restarts the
 * step.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.jp.newremote.view.Dirac.DiracProgressView;
import com.obmelio.pioneer.pioneerremote.R;

final class MeasuringStep extends DiracMeasurementView implements MeasurementPointView.PointSelectionListener, LevelAdjustView.LevelChangeListener
{
	/**
	 * Package-visible so the show and hide click listeners can toggle the overlay directly.
	 */
	RelativeLayout adjustFrame;
	private AlertDialog dialog;
	private TextView styleView;
	private TextView messageView;
	private View nextButton;
	private TextView nextButtonText;
	private View adjustButton;
	private MeasurementPointView pointView;
	private LevelAdjustView adjustView;
	private View progressFrame;
	private DiracProgressView progressView;
	/**
	 * Index of the point the next measurement uses; it starts at 0 and -1 marks the finished
	 * state.
	 */
	private int pointIndex;
	/**
	 * True when the host's distance unit is not metres; passed to the point view and its labels.
	 */
	private boolean isNotMeter;
	
	public MeasuringStep(Activity activity, MeasurementHost host, Zone zone, DiracMeasurementController controller)
	{
		super(MeasurementStep.MEASURING, activity, host, zone, controller);
		
		pointIndex = 0;
	}
	
	final boolean isAllPointsMeasured()
	{
		// Both checks must hold: pointIndex -1 with any controller state other than 6 still counts
		// as unfinished.
		return (controller.state() == 6) && (pointIndex == -1);
	}
	
	private void refreshFromController()
	{
		// The controller's first missing point becomes the new cursor, and the whole view is
		// redrawn from it.
		updatePointView(controller.firstMissingPoint());
	}

	final void startMeasuring()
	{
		// Both buttons are hidden during a run, so no second measurement or level change can start
		// until updatePointView shows them again.
		nextButton.setVisibility(View.INVISIBLE);
		adjustButton.setVisibility(View.INVISIBLE);
		
		progressFrame.setVisibility(View.VISIBLE);

		controller.runMeasurement(pointIndex, (r,v) -> 
		{
			if (getState() == MeasurementState.ACTIVE)
			{
				if (r.isSuccess())
				{
					// On success the cursor jumps to the first missing point, not to pointIndex +
					// 1.
					refreshFromController();
				}
				else if (r.resultCode() != DiracResult.DUFF_CANCELLED)
				{
					progressFrame.setVisibility(View.INVISIBLE);
					showResultDialog(r);
				}
			}
		},
		(p) -> progressView.setProgress(p));
	}
	
	private void showResultDialog(DiracResult r)
	{
		// Close shows the same point again for a retry; Abort opens the cancel prompt and shows
		// the point again only when the user declines to cancel.
		dialog = DiracErrorMessages.createErrorDialog(activity, DiracErrorMessages.ProcessStage.MEASUREMENT, r)
				.setPositiveButton(ResourceUtils.getStringById(R.string.close), (di,which) -> { dialog=null; updatePointView(pointIndex); })
				.setNegativeButton(ResourceUtils.getStringById(R.string.abort), (di,which) -> showCancelDialog((c) -> { dialog=null; if (!c) updatePointView(pointIndex); })).show();
	}
	
	private void updatePointView(int index)
	{
		pointIndex = index;
		
		pointView.setCurrentIndex(pointIndex);
		pointView.setMeasuredMask(controller.getMeasuredMask());

		if (isAllPointsMeasured())
		{
			styleView.setText(ResourceUtils.getStringById(R.string.dirac_drmm_finishMessage1));
			messageView.setText(ResourceUtils.getStringById(R.string.dirac_drmm_finishMessage2) + "\n" + ResourceUtils.getStringById(R.string.dirac_drmm_finishMessage3));
			nextButtonText.setText(ResourceUtils.getStringById(R.string.next));
		}
		else
		{
			int nmeas = controller.countMeasured();
			int npoints = controller.getMeasurementPointCount();
			
			// The template depends on the point count: 3 points picks the quick text, and any
			// other count picks the full text.
			String styleTemplate = ResourceUtils.getStringById((npoints == 3) ? R.string.dirac_drmm_quickMesure :  R.string.dirac_drmm_fullMesure);
			// The counter shows the point about to be measured, capped at the total: with 9 points
			// and 2 measured it reads " (3/9)", and with 9 of 9 it stays " (9/9)".
			String styleText = styleTemplate + String.format(" (%d/%d)", Math.min(nmeas + 1, npoints), npoints);
			styleView.setText(styleText);
			
			// Before any point is measured the general instructions are shown; after that the
			// message names the current point's label in the chosen unit.
			if (nmeas == 0)
			{
				String msg1 = ResourceUtils.getStringById(R.string.dirac_drmm_measureMessage1) + "\n" + ResourceUtils.getStringById(R.string.dirac_drmm_measureMessage2);
				messageView.setText(msg1);
			}
			else
			{
				String point = pointView.getPointLabel(isNotMeter);
				String msg2 = ResourceUtils.getStringById(R.string.dirac_drmm_measureMessage2) + "\n" + ResourceUtils.getFormattedString(R.string.dirac_drmm_measureMessage3, point);
				messageView.setText(msg2);
			}
			
			nextButtonText.setText(ResourceUtils.getStringById(R.string.measurement));
		}
		
		// Buttons return and progress hides on every path, including after a failed measurement
		// via the dialog.
		nextButton.setVisibility(View.VISIBLE);
		adjustButton.setVisibility(View.VISIBLE);
		progressFrame.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onLevelChanged(float value)
	{
		adjustFrame.setVisibility(View.INVISIBLE);

		// An unchanged value keeps the existing measurements; a new one first calls
		// resetMeasurement with 1, then stores the offset and moves the cursor.
		if (value != controller.getLevelOffset())
		{
			controller.resetMeasurement(1);
			controller.setLevelOffset(value);
			
			refreshFromController();
		}
	}
	
	@Override
	protected void runAfterPause(boolean sendStop, ActionCallback onReady)
	{
		controller.saveAndRun((r,v) -> onReady.run());
	}
	
	@Override
	public void onPointSelected(int index)
	{
		// Selection is ignored until at least one point is measured, that is while the mask is 0.
		if (controller.getMeasuredMask() == 0)
		{
			return;
		}
		// When every point is measured, tapping the current point again sets the cursor to -1:
		// with pointIndex 4, tapping 4 gives -1, and tapping 2 gives 2.
		if (controller.countMeasured() == controller.getMeasurementPointCount())
		{
			index = (index == pointIndex) ? -1 : index;
		}
		
		updatePointView(index);
	}
	
	@Override
	public void onLevelCancelled()
	{
		adjustFrame.setVisibility(View.INVISIBLE);
		// Cancelling the adjustment calls resetMeasurement with 0 before returning to level
		// calibration.
		controller.resetMeasurement(0);
		navigateTo(MeasurementStep.LEVEL_CALIB, false);
	}

	@Override
	public View createView()
	{
		View layout = inflateLayout(R.layout.layout_dirac_measurement);
		
		styleView = (TextView)layout.findViewById(R.id.style);
		messageView = (TextView)layout.findViewById(R.id.message);
		nextButton = layout.findViewById(R.id.next_button);
		adjustButton = layout.findViewById(R.id.adjust_button);
		pointView = (MeasurementPointView)layout.findViewById(R.id.measurement_point_view);
		pointView.listener = this;
		progressFrame = layout.findViewById(R.id.progress_frame);
		progressView = (DiracProgressView)layout.findViewById(R.id.progress_view);
		progressView.setProgressText(ResourceUtils.getStringById(R.string.dirac_drmm_measuring));
		nextButtonText = (TextView)layout.findViewById(R.id.next_button_text);

		adjustFrame = (RelativeLayout)layout.findViewById(R.id.adjust_frame);
		adjustView = (LevelAdjustView)layout.findViewById(R.id.adjust_view);
		// The overlay starts from the offset the controller currently holds.
		adjustView.init(device, controller.getLevelOffset());
		adjustView.listener = this;
		
		nextButton.setOnClickListener(new NextPointClickListener(this));
		adjustButton.setOnClickListener(new ShowAdjustClickListener(this));
		adjustFrame.setOnClickListener(new HideAdjustClickListener(this));
		// Touches that reach the overlay frame are consumed there instead of going to the views
		// behind it.
		adjustFrame.setOnTouchListener(new ConsumeTouchListener(this));
		
		return layout;
	}

	@Override
	public void onAttach()
	{
		super.onAttach();
		
		if (getState() == MeasurementState.ACTIVE)
		{
			refreshFromController();
		}
	}
	
	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(true);
		
		// The cursor, point count and unit flag are reloaded from the controller and host here, so
		// a point count set in an earlier step takes effect.
		pointIndex = controller.firstMissingPoint();
		
		pointView.setPointCount(controller.getMeasurementPointCount());
		pointView.setCurrentIndex(pointIndex);
		
		isNotMeter = device.getHost().getDistanceUnit() != RemoteController.DistanceUnit.Meter;
		pointView.setNotMeter(isNotMeter);
		
		if (getState() == MeasurementState.ACTIVE)
		{
			refreshFromController();
		}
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
