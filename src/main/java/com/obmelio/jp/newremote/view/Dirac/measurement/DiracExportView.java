/*
 * Runs the export step of a measurement: once attached while ACTIVE it asks the controller to
 * finalize the filter and feeds its progress callbacks into the progress bar. Success selects slot
 * 0 on the picture control and moves to COMPLETE. Any failure except DUFF_CANCELLED opens an error
 * dialog whose buttons retry the export or ask to cancel. Pausing cancels the controller job and
 * restarts the flow with results saved, and runAfterPause saves before running its callback.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import static com.obmelio.jp.newremote.ResourceUtils.getStringById;
import static com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages.createErrorDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages.ProcessStage;
import com.obmelio.jp.newremote.view.Dirac.DiracProgressView;
import com.obmelio.pioneer.pioneerremote.R;

final class DiracExportView extends DiracMeasurementView {
	private DiracProgressView progressView;
	private AlertDialog resultDialog;

	public DiracExportView(Activity activity, MeasurementHost host, Zone device, DiracMeasurementController controller)
	{
		super(MeasurementStep.EXPORTING, activity, host, device, controller);
	}

	private void startExport()
	{
		// Reset so that a retry from the error dialog starts from an empty bar.
		progressView.setProgress(0f);
		controller.finalizeFilter((result, value) -> {
			// The result can arrive after the view has paused, cancelled or detached, and it is
			// then dropped.
			if (getState() == MeasurementState.ACTIVE)
			{
				if (result.isSuccess())
				{
					device.getHost().getPictureControl().selectSlot(0, true);
					goTo(MeasurementStep.COMPLETE);
				}
				// this result code is not shown as an error
				else if (result.resultCode() != DiracResult.DUFF_CANCELLED)
					showExportError(result);
			}
		}, progress -> progressView.setProgress(progress));
	}

	private void showExportError(DiracResult err)
	{
		// Kept so that onDetach can dismiss a dialog that is still showing.
		resultDialog = createErrorDialog(activity, ProcessStage.EXPORT, err)
				.setPositiveButton(getStringById(R.string.close),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								resultDialog = null;
								startExport();
							}
						})
				.setNegativeButton(getStringById(R.string.abort),

						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Declining the cancel confirmation runs the export again;
								// confirming lets the base class cancel the measurement.
								showCancelDialog(new CancelCallback() {
									@Override
									public void onConfirm(boolean abort)
									{
										resultDialog = null;
										if (!abort)
											startExport();
									}
								});
							}
						})
				.show();
	}

	@Override
	protected void runAfterPause(boolean index, final ActionCallback callback)
	{
		// The callback runs only once saveAndRun reports back, whatever the flag value.
		controller.saveAndRun((result, levels) -> callback.run());
	}

	@Override
	public View createView()
	{
		View view = inflateLayout(R.layout.layout_dirac_export);
		TextView text = (TextView) view.findViewById(R.id.progress_title);
		text.setText("");
		// startExport and onHide both use progressView, so they rely on createView having run
		// first.
		progressView = (DiracProgressView) view.findViewById(R.id.progress_view);
		return view;
	}

	@Override
	public void onAttach()
	{
		super.onAttach();
		if (this.getState() == MeasurementState.ACTIVE)
		{
			startExport();
		}
	}

	@Override
	public void onHide()
	{
		super.onHide();
		setLoading(true);
		progressView.setProgressText(getStringById(R.string.dirac_drmm_setting));
		progressView.setProgress(0f);
	}

	@Override
	public void onDetach()
	{
		if (resultDialog != null)
		{
			resultDialog.dismiss();
			resultDialog = null;
		}
		super.onDetach();
	}

	@Override
	protected void onPaused()
	{
		controller.cancel((result, levels) -> DiracExportView.this.restart(true));
	}
}
