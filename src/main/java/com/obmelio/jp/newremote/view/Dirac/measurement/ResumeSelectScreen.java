/*
 * Lets the user either resume a paused measurement or start over. Resume restores the state stored
 * by setResumeState through the controller. It shows a progress frame until the asynchronous
 * callback arrives, then maps the restored controller state to the step to continue with. A failed
 * restore shows a non-cancelable dialog kept in failDialog. Its listener resets to the METHOD
 * step, and onDetach dismisses the dialog if the screen goes away first.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

final class ResumeSelectScreen extends DiracMeasurementView {
    private ResumeInfo savedState;
    /**
     * Package-private so ResumeFailDialogListener can clear it. It is non-null only while the
     * failure dialog is showing.
     */
    AlertDialog failDialog;
    private RelativeLayout progressFrame;

    @Override
    public View createView() {
        View v = inflateLayout(R.layout.layout_dirac_measurement_resume_select);

        View resumeButton = v.findViewById(R.id.resume_button);
        View restartButton = v.findViewById(R.id.restart_button);
        progressFrame = (RelativeLayout) v.findViewById(R.id.progress_frame);

        resumeButton.setOnClickListener(new ResumeClickListener(this));
        restartButton.setOnClickListener(new RestartClickListener(this));
        return v;
    }

    /**
     * Must be called before the resume button is used, because resume passes this value straight
     * to restoreState.
     */
    public void setResumeState(ResumeInfo savedState) {
        this.savedState = savedState;
    }

    public ResumeSelectScreen(Activity activity, MeasurementHost host,
                              Zone device, DiracMeasurementController controller) {
        super(MeasurementStep.RESUME, activity, host, device, controller);
    }

    /**
     * setBusy(false) and the visible progress frame cover the restore, and the callback reverses
     * both before it branches.
     */
    final void resume() {
        setBusy(false);
        progressFrame.setVisibility(View.VISIBLE);
        controller.restoreState(savedState, (result, param) -> {
            setBusy(true);
            progressFrame.setVisibility(View.INVISIBLE);
            if (!result.isSuccess()) {
                // show dialog
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.prepare();
                builder.setTitle("Resume failed");
                // The reference is kept so onDetach can dismiss the dialog if the screen is torn
                // down while it is open.
                failDialog = builder
                        .setMessage("Can not read saved data. Please measurement again.")
                        .setCancelable(false)
                        .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new ResumeFailDialogListener(ResumeSelectScreen.this))
                        .show();
            } else {
                MeasurementStep nextStep;
                // map the restored controller state to the step to continue with
                switch (controller.state()) {
                    // Example: a restored state of 5 continues at MEASURING, and 8 goes to RESULT.
                    case 2:
                    case 3:
                        nextStep = MeasurementStep.LEVEL_CALIB;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        nextStep = MeasurementStep.MEASURING;
                        break;
                    case 7:
                        nextStep = MeasurementStep.FILTER_DESIGN;
                        break;
                    case 8:
                    case 9:
                        nextStep = MeasurementStep.RESULT;
                        break;
                    // For any other state, including 0, 1 or values above 9, nothing navigates and
                    // the screen stays with its progress frame hidden.
                    default:
                        LogUtil.LogTags.drcLogger.e("Dirac unexpected measurement controller state " + controller.state() + ", can not resume");
                        return;
                }
                goTo(nextStep);
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        setLoading(true);
    }

    @Override
    public void onDetach() {
        // Dismissing here keeps an open dialog from outliving the screen.
        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }
        super.onDetach();
    }
}
