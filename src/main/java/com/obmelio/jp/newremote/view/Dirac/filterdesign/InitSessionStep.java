/*
 * Opens the Dirac session when the step starts and checks it before moving on. Every slot
 * timestamp must match the settings. A speaker-info request then drives a layout check, copies the
 * height speaker names in, and goes to SLOT_SELECT or EDIT. The flags creating, reinitRequired and
 * cancelled coordinate the asynchronous connect with pausing and completion. A pause during a
 * connect forces a destroy and reconnect. A completion during a connect is held in
 * pendingCompletion until the connect callback runs. Each dialog shown is kept in dialog, so
 * pause, detach and completion can dismiss it.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.SlotInfo;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

final class InitSessionStep extends DiracStepController {
    /**
     * Set by runOnCompletion while a connect is in flight; the connect callback then runs
     * pendingCompletion instead of continuing the flow.
     */
    private boolean cancelled;
    private CompletionAction pendingCompletion;
    /**
     * Set only after a successful connect and timestamp check, so SPEAKER_INFO events that arrive
     * earlier are ignored.
     */
    private boolean speakerInfoRequested;
    private SpeakerLayout sl;
    /**
     * True from the connect call until its callback; it stops a second connect from starting in
     * parallel.
     */
    private boolean creating;
    private AlertDialog dialog;
    /**
     * Marks that the session must be destroyed and reconnected, for example after a pause during a
     * connect or a start before the controller is active.
     */
    private boolean reinitRequired;

    public InitSessionStep(Activity activity, StepHost host, Zone zone, DiracFilterController session) {
        super(Step.INIT_SESSION, activity, host, zone, session);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public View createView() {
        return inflateLayout(R.layout.layout_dirac_filterdesign_init_session);
    }

    @Override
    protected void onDeviceEvent(Zone zone, RemoteController.Change change) {
        if (change == RemoteController.Change.SPEAKER_INFO && speakerInfoRequested) {
            applySpeakerInfo();
        }

        super.onDeviceEvent(zone, change);
    }

    @Override
    public void onShown() {
        super.onShown();
        setBusy(false);
        sl = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the controller is active, connecting is deferred; onResumedState sees
        // reinitRequired and starts it.
        if (getState() == ControllerState.ACTIVE) {
            startSession();
        } else {
            reinitRequired = true;
        }
    }

    @Override
    public void onDetach() {
        dismissDialog();
        super.onDetach();
    }

    @Override
    protected void onPausedState() {
        dismissDialog();
        // A connect still running may complete against a paused step, so the session is rebuilt on
        // resume.
        if (creating) {
            reinitRequired = true;
        }
        super.onPausedState();
    }

    @Override
    protected void onResumedState() {
        super.onResumedState();
        // If a connect is still running, its callback deals with reinitRequired. Otherwise the old
        // session is destroyed and a new connect starts.
        if (!creating && reinitRequired) {
            reinitRequired = false;
            diracSession.destroy((result, isConnected) -> startSession());
        }
    }

    private void startSession() {
        LogUtil.LogTags.drcLogger.debug("Dirac initSession  creating=" + creating);
        // Re-entry during a connect is ignored; for example, a Retry tap while connecting does
        // nothing.
        if (creating) {
            return;
        }
        creating = true;
        reinitRequired = false;
        diracSession.connect((result, isConnected) -> {
            creating = false;

            // runOnCompletion arrived during the connect and deferred its action to this point.
            if (cancelled) {
                pendingCompletion.run();
                pendingCompletion = null;
                return;
            }

            // The step was paused before the result came back, so the result is dropped and the
            // session is rebuilt on resume.
            if (getState() != ControllerState.ACTIVE) {
                reinitRequired = true;
                return;
            }
            // A pause and resume happened during the connect, so this session is discarded and a
            // new connect starts.
            if (reinitRequired) {
                LogUtil.LogTags.drcLogger.debug("Dirac re-init required, destroy and init session again");
                diracSession.destroy((result1, isConnected1) -> {
                    reinitRequired = false;
                    startSession();
                });
                return;
            }

            if (!result.isSuccess()) {
                // Result code 4 leads to the manual-adjust note instead of the Retry/Abort error
                // dialog.
                if (result.resultCode() == 4) {
                    showManualAdjustNote();
                } else {
                    showErrorDialog(result);
                }
                return;
            }

            if (!checkSlotTimestamps()) {
                return;
            }

            // The flow continues in onDeviceEvent when the SPEAKER_INFO change arrives.
            speakerInfoRequested = true;
            ((AudioSettings) device).requestSpeakerInfo();
        });
    }

    /**
     * Returns true only if each filter slot's timestamp equals the settings timestamp; with zero
     * slots the loop is skipped and it returns true. On the first mismatch it shows a
     * non-cancelable dialog whose OK destroys and finishes, and it returns false.
     */
    private boolean checkSlotTimestamps() {
        boolean allMatched = true;
        for (int i = 0; i < diracSession.deviceInfo().numFilterSlots; ++i) {
            SlotInfo si = diracSession.getSlotInfo(i);
            if (si.timestamp != diracSession.getSettings().getTimestamp()) {
                allMatched = false;
                break;
            }
        }
        if (allMatched) {
            return true;
        }

        String msg =
                ResourceUtils.getStringById(R.string.dirac_manualAdjust_noteMessage3) + "\n" +
                ResourceUtils.getStringById(R.string.dirac_manualAdjust_noteMessage2);

        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        b.prepare();

        dialog = b.setMessage(msg)
                .setPositiveButton(ResourceUtils.getStringById(R.string.ok), (dialog, id) -> {
                    this.dialog = null;
                    destroyAndFinish();
                })
                .setCancelable(false).show();
        return false;
    }

    private void applySpeakerInfo() {
        AudioSettings as = (AudioSettings) device;
        SpeakerLayout sl = as.getSpeakerInfo();

        // check layout
        if (!diracSession.getSettings().matchesSettings(sl)) {
            showManualAdjustNote();
            return;
        }

        // update speaker name
        if (sl.getHeight1Kind() != SpeakerLayout.HeightSpeakerType.NONE) {
            diracSession.updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace.HEIGHT1,
                    sl.positionLabel(SpeakerLayout.SpeakerPosition.HEIGHT1_LEFT));
        }
        if (sl.getHeight2Kind() != SpeakerLayout.HeightSpeakerType.NONE) {
            diracSession.updateSpeakerName(DiracSpeakerInfo.DiracChannelPlace.HEIGHT2,
                    sl.positionLabel(SpeakerLayout.SpeakerPosition.HEIGHT2_LEFT));
        }

        final Step nextStep;
        int slot = diracSession.getSelectedSlot();
        // -1 means no slot is selected yet, so the user picks one. Otherwise the selected slot's
        // curve is loaded right away.
        if (slot == -1) {
            nextStep = Step.SLOT_SELECT;
        } else if (diracSession.selectSlot(slot)) {
            nextStep = Step.EDIT;
        } else {
            // Load curve failed.
            final int failSlot = slot;
            AlertDialogBuilder b = new AlertDialogBuilder(activity);
            b.prepare();

            dialog = b.setMessage("Load curve failed")
                    .setPositiveButton(ResourceUtils.getStringById(R.string.ok), (dialog, id) -> {
                        // Recovery: delete the slot whose curve failed to load, select it again,
                        // and go to EDIT whatever the second selectSlot returns.
                        diracSession.deleteSlot(failSlot);
                        diracSession.selectSlot(failSlot);
                        goToStep(Step.EDIT);
                    }).setCancelable(false).show();
            return;
        }

        goToStep(nextStep);
    }

    /**
     * Non-cancelable dialog used for a layout mismatch and for result code 4; its OK destroys the
     * session and finishes.
     */
    private void showManualAdjustNote() {
        String msg =
                ResourceUtils.getStringById(R.string.dirac_manualAdjust_noteMessage1) + "\n" +
                ResourceUtils.getStringById(R.string.dirac_manualAdjust_noteMessage2);

        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        b.prepare();

        b.setTitle(ResourceUtils.getStringById(R.string.dirac_error));
        dialog = b.setMessage(msg)
                .setPositiveButton(ResourceUtils.getStringById(R.string.ok), (dialog, id) -> {
                    this.dialog = null;
                    destroyAndFinish();
                }).setCancelable(false).show();
    }

    /**
     * Retry reconnects. Abort asks for confirmation through showCancelDialog and reconnects if the
     * user decides not to cancel.
     */
    private void showErrorDialog(DiracResult result) {
        dialog = DiracErrorMessages.createErrorDialog(activity, DiracErrorMessages.ProcessStage.LOGIN, result)
                .setPositiveButton(ResourceUtils.getStringById(R.string.retry), (dialog, id) -> {
                    this.dialog = null;
                    startSession();
                })
                .setNegativeButton(ResourceUtils.getStringById(R.string.abort), (dialog, id) -> {
                    this.dialog = null;
                    showCancelDialog((cancel) -> {
                        if (!cancel) {
                            startSession();
                        }
                    });
                })
                .show();
    }

    /**
     * While a connect is running, the action is deferred to the connect callback. Clearing
     * reinitRequired keeps onResumedState from starting another connect.
     */
    @Override
    protected void runOnCompletion(boolean canceled, CompletionAction action) {
        dismissDialog();

        if (creating) {
            reinitRequired = false;
            cancelled = true;
            this.pendingCompletion = action;
        } else {
            action.run();
        }
    }
}
