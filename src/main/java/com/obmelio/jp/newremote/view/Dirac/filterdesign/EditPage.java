/*
 * Drives the filter editing step: the filter editor shows one slot's target curve at a time, which
 * is named and tinted in the group selection bar, while a change listener keeps the refresh and
 * send buttons in step with the session's modified flag. Starting the step runs a power correction
 * behind a progress frame. Showing it switches to landscape, builds the menu and group select
 * dialog and registers the listener; stopping disposes those helpers and detaching undoes the
 * rest. Leaving cancels, saves and destroys the session, one callback after another.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracErrorMessages;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.DiracProgressView;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

public final class EditPage extends DiracStepController implements DiracFilterController.ModifiedListener {
    private TargetCurve targetCurve;
    /**
     * Error dialog from the last failed calculation, kept so onDetach can dismiss it; null when
     * none is open.
     */
    private AlertDialog calcDialog;

    private FilterEditorView filterEditor;
    private GroupSelectHolder groupSelectBar;
    FilterMenu sessionHelper;
    GroupSelectDialog slotController;
    private ProgressFrame progressFrame;
    private View dolbyEnabledMessage;
    // 0 を選ぶこともあるので-1で無効を示す
    private int selectedSlot;

    private ImageView menuButton;
    private ImageView refreshButton;
    private ImageView sendAvrButton;

    public EditPage(Activity activity, StepHost host, Zone zone, DiracFilterController diracSession) {
        super(Step.EDIT, activity, host, zone, diracSession);
    }

    /**
     * Shows the progress frame and starts the power correction. The first callback fires on
     * completion and the second reports progress as a fraction, which is logged as a percent, so
     * 0.42 logs 42. Success clears the editor's spectra, and failure opens the error dialog.
     */
    final void runCalculation() {
        progressFrame.setMessage(ResourceUtils.getStringById(R.string.dirac_manualAdjust_calculating));
        progressFrame.show2();
        diracSession.calculatePowerCorrection((result, progress) -> {
            progressFrame.hide();
            if (result.isSuccess()) {
                filterEditor.clearSpectra();
            } else {
                showResult(result);
            }
        }, (progress) -> {
            LogUtil.LogTags.drcLogger.d("Dirac calc " + (int) (progress * 100));
            progressFrame.setProgress(progress);
        });
    }

    /**
     * Enables refresh only while the session is modified and swaps in the matching drawable.
     */
    private void updateRefreshButton() {
        int id;
        if (diracSession.isModified()) {
            refreshButton.setEnabled(true);
            id = R.drawable.grp_refresh;
        } else {
            refreshButton.setEnabled(false);
            id = R.drawable.grp_refresh_disable;
        }
        refreshButton.setImageDrawable(ResourceUtils.getDrawableCompat(id));
    }

    /**
     * The close button clears calcDialog, so onDetach does not dismiss a dialog that is already
     * closed.
     */
    private void showResult(DiracResult result) {
        calcDialog = DiracErrorMessages
                .createErrorDialog(activity, DiracErrorMessages.ProcessStage.GENERAL, result)
                .setPositiveButton(ResourceUtils.getStringById(R.string.close),
                        (dialog, which) -> calcDialog = null)
                .show();
    }

    /**
     * Resets the session to defaults, then forces curve 0 to reload; the -1 is needed because
     * showCurve returns early when the index equals selectedSlot.
     */
    public void updatePauseState() {
        diracSession.resetToDefaults();
        selectedSlot = -1;
        showCurve(0);
    }

    /**
     * The reverse of the refresh rule: sending is allowed only when the session is not modified,
     * which SendAvrClickListener also checks.
     */
    public void updateSendAvrButton() {
        int id;
        if (diracSession.isModified()) {
            sendAvrButton.setEnabled(false);
            id = R.drawable.dirac_send_avr_disable;
        } else {
            sendAvrButton.setEnabled(true);
            id = R.drawable.dirac_send_avr_normal;
        }
        sendAvrButton.setImageDrawable(ResourceUtils.getDrawableCompat(id));
    }

    @Override
    protected void runOnCompletion(boolean withErrorState, CompletionAction completion) {
        diracSession.cancel((result, data) -> {
            diracSession.saveFilter((result1, data1) -> {
                diracSession.destroy((result2, data2) -> completion.run());
            });
        });
    }

    @Override
    public void onChanged() {
        updateRefreshButton();
        updateSendAvrButton();
    }

    /**
     * Restores the given slot in the session, then reloads curve 0.
     */
    public void selectSlot(int index) {
        diracSession.restoreSlotAndMark(index);
        // 強制リロード
        selectedSlot = -1;
        showCurve(0);
    }

    // Discards the edits: the curves of the selected slot again.
    public void discardChanges() {
        selectSlot(diracSession.getSelectedSlot());
    }

    @Override
    public View createView() {
        // The view fields set here are used by onShown and showCurve, so this has to run first.
        View root = inflateLayout(R.layout.layout_dirac_filterdesign_edit);
        menuButton = root.findViewById(R.id.menu_button);
        refreshButton = root.findViewById(R.id.refresh_button);
        sendAvrButton = root.findViewById(R.id.send_avr_button);
        groupSelectBar = new GroupSelectHolder(root.findViewById(R.id.group_select_bar));
        filterEditor = root.findViewById(R.id.filter_editor);
        filterEditor.setDevice(diracSession);
        dolbyEnabledMessage = root.findViewById(R.id.dolby_enabled_message);
        progressFrame = new ProgressFrame(root.findViewById(R.id.progress_frame));

        dolbyEnabledMessage.setVisibility(View.INVISIBLE);

        menuButton.setOnClickListener(new OwnerButtonListener(this));
        refreshButton.setOnClickListener(new ActionButtonListener(this));
        sendAvrButton.setOnClickListener(new SendAvrClickListener(this));

        return root;
    }

    /**
     * Returns early when the index is already shown, so callers that must redraw set selectedSlot
     * to -1 first.
     */
    public void showCurve(int index) {
        if (index == selectedSlot) {
            return;
        }
        selectedSlot = index;
        targetCurve = diracSession.getCurve(selectedSlot);
        int color;
        // In mode 3 each slot gets its own color from DiracFormat; in any other mode every curve
        // shares one fixed color.
        if (diracSession.getMode() == 3) {
            color = DiracFormat.getSlotColor(selectedSlot, true);
        } else {
            color = ResourceUtils.getColor2(R.color.C087);
        }
        filterEditor.setTargetCurve(targetCurve, color);

        groupSelectBar.bind(targetCurve.name(), color);
        // ATMOSスピーカーのカーブは編集させずにメッセージを出す
        filterEditor.setInteractive(true);
        dolbyEnabledMessage.setVisibility(View.INVISIBLE);
        // Only a single-channel curve is checked, through the speaker of its first channel;
        // multi-channel curves stay editable.
        if (targetCurve.numChannels() == 1) {
            DiracSpeakerInfo info = diracSession.getSpeakerInfo(targetCurve.channelAt(0));
            if (info.getType() == DiracSpeakerInfo.DiracSpeakerType.ATMOS) {
                filterEditor.setInteractive(false);
                dolbyEnabledMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A call with the current mode does nothing; a real change switches the session mode and
     * forces curve 0 to reload.
     */
    public void setSpeakerChannel(int newMode) {
        if (newMode != diracSession.getMode()) {
            diracSession.setMode(newMode);
            selectedSlot = -1;
            showCurve(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        runCalculation();
    }

    @Override
    public void onStop() {
        // Helpers are disposed and nulled here and rebuilt in onShown, so each showing gets fresh
        // instances.
        if (sessionHelper != null) {
            sessionHelper.dispose();
            sessionHelper = null;
        }
        if (slotController != null) {
            slotController.dispose();
            slotController = null;
        }
        super.onStop();
    }

    @Override
    public void onShown() {
        super.onShown();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        sessionHelper = new FilterMenu(activity, this, diracSession);
        slotController = new GroupSelectDialog(activity, this, diracSession);
        diracSession.addListener(this);
        updateRefreshButton();
        updateSendAvrButton();
        selectedSlot = -1;
        showCurve(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (calcDialog != null) {
            calcDialog.dismiss();
            calcDialog = null;
        }
        diracSession.removeListener(this);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPausedState() {
        super.onPausedState();
        // Same cancel, save, destroy chain as on completion, after which the flow restarts at
        // session setup.
        diracSession.cancel((result, data) -> {
            diracSession.saveFilter((result1, data1) -> {
                diracSession.destroy((result2, data2) -> {
                    goToStep(Step.INIT_SESSION);
                });
            });
        });
    }

    /**
     * Returns the shown curve index, or -1 while none is loaded.
     */
    public int checkPowerState() {
        return selectedSlot;
    }

    /**
     * Binds the group selection bar's name label, color bar and arrow icon; touches swap the icon
     * and taps open the group select dialog.
     */
    public class GroupSelectHolder {
        private View view;
        private TextView nameLabel;
        ImageView downListIcon;
        private View colorBar;

        public GroupSelectHolder(View root) {
            this.view = root;
            this.nameLabel = root.findViewById(R.id.name_label);
            this.downListIcon = root.findViewById(R.id.down_list_icon);
            this.colorBar = root.findViewById(R.id.color_bar);
            this.view.setOnTouchListener(new DownListTouchListener(this, EditPage.this));
            this.view.setOnClickListener(new DownListClickListener(this, EditPage.this));
        }

        public void bind(String name, int color) {
            nameLabel.setText(name);
            colorBar.setBackgroundColor(color);
        }
    }

    /**
     * Wraps the progress overlay, which starts invisible and is shown and hidden around the
     * calculation.
     */
    public static class ProgressFrame {
        private View frame;
        private DiracProgressView progressView;

        public ProgressFrame(View root) {
            this.frame = root;
            progressView = root.findViewById(R.id.progress_view);
            frame.setVisibility(View.INVISIBLE);
        }

        public void hide() {
            frame.setVisibility(View.INVISIBLE);
        }

        public void setProgress(float progress) {
            progressView.setProgress(progress);
        }

        public void setMessage(String message) {
            progressView.setProgressText(message);
        }

        public void show2() {
            frame.setVisibility(View.VISIBLE);
        }
    }
}
