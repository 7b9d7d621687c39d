/*
 * Runs the export step of the Dirac filter-design flow. When started in the ACTIVE state it asks
 * the session to finish, shows progress as it arrives, and moves to COMPLETE on success. A failure
 * other than cancellation opens an error dialog offering retry or abort; abort goes through the
 * base class's cancel confirmation. Pausing or completing first cancels the session and saves the
 * filter, and pausing also destroys the session and restarts at INIT_SESSION. createView must run
 * before onShown and startExport, because both use the views it looks up.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.DiracProgressView;
import com.obmelio.pioneer.pioneerremote.R;

final class DiracExportController extends DiracStepController {

    private TextView titleView;
    private DiracProgressView progressView;

    private AlertDialog exportDialog;

    public DiracExportController(
            final Activity activity, final StepHost host,
            final Zone device, final DiracFilterController diracSession)
    {
        super(Step.EXPORTING, activity, host, device, diracSession);
    }

    @Override
    public View createView()
    {
        // The title and progress views found here are dereferenced in onShown and startExport, so
        // those calls need createView to have run first.
        final View view = inflateLayout(R.layout.layout_dirac_export);
        titleView = view.findViewById(R.id.progress_title);
        progressView = view.findViewById(R.id.progress_view);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The base onStart leaves the state ACTIVE only when the host was visible. When hidden,
        // onPausedState below has already started winding the session down, so no export is begun.
        if (getState() == ControllerState.ACTIVE) {
            startExport();
        }
    }

    @Override
    public void onShown()
    {
        super.onShown();
        setBusy(true);
        // The title is the transfer message with the selected slot's display name formatted into
        // it.
        titleView.setText(ResourceUtils.getFormattedString(R.string.dirac_manualAdjust_transferMessage,
                                                           DiracFormat.getSlotName(diracSession.getSelectedSlot())));
        progressView.setProgressText(null);
        progressView.setProgress(0F);
    }

    @Override
    public void onDetach()
    {
        // The retry/abort dialog is dismissed before the base detach so its buttons cannot restart
        // the export after the page is gone.
        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
        super.onDetach();
    }

    @Override
    protected void onPausedState()
    {
        // Cancel, save the filter, destroy the session, then return to INIT_SESSION, each started
        // only from the previous callback, with results ignored. super is not called, so the state
        // stays PAUSING and updatePauseState will not resume this page; the flow restarts from
        // session setup instead.
        diracSession.cancel((result, userData) -> {
            diracSession.saveFilter((result1, userData1) -> {
                diracSession.destroy((result2, userData2) -> {
                    goToStep(Step.INIT_SESSION);
                });
            });
        });
    }

    @Override
    protected void runOnCompletion(final boolean cancel, final CompletionAction action)
    {
        // Before the completion action runs, the session is cancelled and the filter saved, in
        // that order. The cancel flag and both results are ignored.
        diracSession.cancel((result, userData) -> {
            diracSession.saveFilter((result1, userData1) -> {
                action.run();
            });
        });
    }

    private void startExport()
    {
        // Reset on every attempt, including retries from the error dialog.
        progressView.setProgress(0F);
        diracSession.finish((result, userData) -> {
            if (result.isSuccess()) {
                goToStep(Step.COMPLETE);
            } else if (result.resultCode() != DiracResult.DUFF_CANCELLED) {
                // this result code is ignored without showing an error
                showExportError(result);
            }
        }, progress -> {
            // Progress is multiplied by 100 and truncated for the log, so 0.427 is logged as 42.
            LogUtil.LogTags.drcLogger.d("Dirac export  " + (int)(progress * 100F));
            progressView.setProgress(progress);
        });
    }

    private void showExportError(final DiracResult result)
    {
        // The dialog text comes from the EXPORT stage and the failed result. Retry clears the
        // reference and starts a new export; Abort opens the base cancel confirmation.
        exportDialog = DiracErrorMessages.createErrorDialog(
                activity, DiracErrorMessages.ProcessStage.EXPORT, result)
                .setPositiveButton(ResourceUtils.getStringById(R.string.retry), (dialogInterface, i) -> {
                    exportDialog = null;
                    startExport();
                })
                .setNegativeButton(ResourceUtils.getStringById(R.string.abort), (dialogInterface, i) -> {
                    // On confirmation the base dialog carries out the cancellation; on refusal or
                    // dismissal the export is restarted. Either way the stale dialog reference is
                    // cleared.
                    showCancelDialog(cancel -> {
                        exportDialog = null;
                        if (!cancel) {
                            startExport();
                        }
                    });
                })
                .show();
    }
}
