/*
 * Hosts the measurement flow one step at a time. createStep builds the view for a MeasurementStep,
 * and pushChild or navigateTo put it on screen through switchPage, which keeps the current step in
 * timeoutHandler. onInitialize wires the cancel button and builds the controller from the active
 * zone's device info. onResumeReady starts at START the first time and resumes the current step
 * afterwards, and onPause removes the zone listener and clears resumed. The back key is always
 * consumed and passed to the current step, and onDestroy detaches the step before tearing down the
 * controller.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.TipsActivity;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Dirac Live room measurement: shows one step (DiracMeasurementView) at a time, from the start screen
 * through speaker check, listening points, level calibration, measuring, filter design and export.
 */
public final class MeasurementActivity extends TipsActivity implements DiracMeasurementView.MeasurementHost {
    private Zone zone;
    /**
     * True between onResumeReady and onPause. Steps read it through isHostActive.
     */
    private boolean resumed;
    private DiracMeasurementController controller;
    /**
     * Holds the step on screen. It is null before the first navigateTo and after onDestroy.
     */
    DiracMeasurementView timeoutHandler;
    private FrameLayout contentsFrame;
    private ImageView deleteButton;

    void onConnected(Zone changing) {
        // Returns to the top screen. The zone argument is not used.
        Navigator.returnToTop(this, false);
    }

    private Zone.Listener zoneListener = new ActivityConnectionListener(this);

    private void switchPage(DiracMeasurementView nextPage, boolean toAnimation) {
        DiracMeasurementView prevPage = timeoutHandler;
        View nextView = nextPage.createView();
        // This listener calls onAttach on the step after the view's next layout. It is handed to
        // the attach listener rather than registered here.
        LayoutListener layoutWaiter = new LayoutListener(this, nextPage, nextView);
        nextView.addOnAttachStateChangeListener(new LayoutAttachListener(this, nextPage, nextView, layoutWaiter));
        // Index 0 places the new view below the children already in the frame.
        contentsFrame.addView(nextView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        timeoutHandler = nextPage;
        // The first page appears without a slide. Later pages detach the old step, then slide from
        // its view to the new one, passing toAnimation through.
        if (prevPage != null) {
            prevPage.onDetach();
            ViewAnimator.slideHorizontally(contentsFrame, prevPage.getView(), nextPage.getView(), toAnimation, null);
        }
    }

    @Override
    public DiracMeasurementView createStep(DiracMeasurementView.MeasurementStep step) {
        switch (step) {
            case START:
                return new MeasurementStartView(this, this, zone, controller);
            case INIT_SESSION:
                return new DiracInitSessionView(this, this, zone, controller);
            case CONFIG_CHECK:
                return new SpeakerConfirmScreen(this, this, zone, controller);
            case CONFIG_CHANGING:
                return new SpeakerSetupScreen(this, this, zone, controller);
            case RESUME:
                return new ResumeSelectScreen(this, this, zone, controller);
            case METHOD:
                return new PointSelectStep(this, this, zone, controller);
            case LEVEL_CALIB:
                return new LevelCalibrationStep(this, this, zone, controller);
            case MEASURING:
                return new MeasuringStep(this, this, zone, controller);
            case FILTER_DESIGN:
                return new CalculationStep(this, this, zone, controller);
            case RESULT:
                return new MeasurementResultScreen(this, this, zone, controller);
            case EXPORTING:
                return new DiracExportView(this, this, zone, controller);
            case COMPLETE:
                return new MeasurementCompleteView(this, this, zone, controller);
            case PROCESSING:
                return new ProcessingStep(this, this, zone, controller);
            case CANCEL:
                return new MeasurementCancelledView(this, this, zone, controller);
            default:
                // Unknown steps return null, which pushChild ignores, so navigateTo does nothing
                // for them.
                return null;
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void pushChild(DiracMeasurementView child, boolean shouldClose) {
        if (child != null) {
            LogUtil.LogTags.drcLogger.d("pushChild " + child.getStep());
            // shouldClose is passed on as switchPage's toAnimation.
            switchPage(child, shouldClose);
        }
    }

    @Override
    public void navigateTo(DiracMeasurementView.MeasurementStep step, boolean shouldClose) {
        pushChild(createStep(step), shouldClose);
    }

    @Override
    public void setLoading(boolean loading) {
        // The button is visible only while loading. INVISIBLE, unlike GONE, keeps its space in the
        // layout.
        deleteButton.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setBusy(boolean busy) {
        // The enabled state follows busy directly, so busy true enables the button.
        deleteButton.setEnabled(busy);
    }

    @Override
    public boolean isHostActive() {
        return resumed;
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        ExternalAppUtils.setPortrait(this);

        setContentView(R.layout.activity_dirac_measurement);
        contentsFrame = findViewById(R.id.contents_frame);
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new CancelClickListener(this));
        zone = DeviceManager.getInstance().getActiveDevice();

        DeviceBrands zoneInfo = zone.getHost().getDeviceInfo();
        // Builds the controller from the model name, brand, IP address and port of the active
        // zone's host device.
        controller = new DiracMeasurementController(this, zoneInfo.getModelName(), zoneInfo.getBrand(),
                zoneInfo.getIpAddress(), zoneInfo.getDevice().getPort());
    }

    @Override
    protected void onDestroy() {
        LogUtil.LogTags.drcLogger.d("MeasurementActivity.onDestroy");
        if (timeoutHandler != null) {
            timeoutHandler.onDetach();
            contentsFrame.removeView(timeoutHandler.getView());
            timeoutHandler = null;
        }
        if (controller != null) {
            // Clears the field first but keeps this local copy, so destroy's callback can still
            // call dispose on it.
            DiracMeasurementController session = controller;
            controller = null;
            session.destroy((r, progress) -> session.dispose());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so it never closes the activity by itself; the current step
        // handles it through cancelByUser.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timeoutHandler != null) {
                timeoutHandler.cancelByUser();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        LogUtil.LogTags.drcLogger.d("MeasurementActivity.onPause");
        resumed = false;
        zone.removeListener(zoneListener);
        if (timeoutHandler != null) {
            // Notifies the current step through onHostVisible after resumed has already been
            // cleared.
            timeoutHandler.onHostVisible();
        }
        super.onPause();
    }

    @Override
    public void onResumeReady() {
        LogUtil.LogTags.drcLogger.d("MeasurementActivity.onResumeSafe");
        AnalyticsTracker.getInstance().trackScreen(this, "Dirac Measurement");
        resumed = true;
        zone.addListener(zoneListener);
        if (timeoutHandler == null) {
            // On the first resume the flow starts at START. toAnimation is true, but no slide
            // happens because there is no previous page.
            navigateTo(DiracMeasurementView.MeasurementStep.START, true);
        } else {
            timeoutHandler.onHostResume();
        }
    }
}
