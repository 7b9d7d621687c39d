/*
 * Hosts the Dirac filter design flow as a sequence of step pages in one content frame. On setup it
 * creates a filter session for the active device's model, address and port. requestStep builds the
 * page for a step with that session, and switchPage swaps it in, sliding from the old page when
 * one exists. Resume and pause hand off to the current page and add or remove a zone listener.
 * Destroying the activity tears down the page, then cancels, destroys and disposes the session.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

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

public final class FilterDesignActivity extends TipsActivity implements DiracStepController.StepHost {
    private Zone zone;
    private boolean resumed;
    private DiracFilterController diracSession;
    DiracStepController currentPage;
    private FrameLayout contentsFrame;
    private View actionBar;
    private ImageView deleteButton;

    /**
     * Leaves the flow by returning to the top screen.
     */
    void updatePauseState(Zone changing) {
        Navigator.returnToTop(this, false);
    }

    private Zone.Listener zoneListener = new FilterDesignStateListener(this);

    /**
     * The new view is created, hooked to attach and layout listeners and inserted at index 0,
     * beneath the current page, before currentPage changes and the old page is detached.
     */
    private void switchPage(DiracStepController nextPage, boolean toAnimation) {
        DiracStepController prevPage = currentPage;
        View nextView = nextPage.createView();
        LayoutListener layoutWaiter = new LayoutListener(this, nextPage, nextView);
        nextView.addOnAttachStateChangeListener(new ViewAttachListener(this, nextPage, nextView, layoutWaiter));
        contentsFrame.addView(nextView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        currentPage = nextPage;
        if (prevPage != null) {
            prevPage.onDetach();
        }
        if (prevPage != null) {
            // When entering the edit step the action bar is hidden before the slide; for other
            // steps it reappears only after the slide finishes, once the old page is stopped.
            if (nextPage.getStep() == DiracStepController.Step.EDIT) {
                actionBar.setVisibility(View.GONE);
            }
            ViewAnimator.slideHorizontally(contentsFrame, prevPage.getView(), currentPage.getView(), toAnimation,
                    (finished) -> {
                        if (prevPage != null) {
                            prevPage.onStop();
                        }
                        if (nextPage.getStep() != DiracStepController.Step.EDIT) {
                            actionBar.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            if (prevPage != null) {
                contentsFrame.removeView(prevPage.getView());
                prevPage.onStop();
            }
            // With no previous page there is nothing to animate, so the bar is set directly: shown
            // for any step but EDIT.
            actionBar.setVisibility((nextPage.getStep() != DiracStepController.Step.EDIT) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a fresh page sharing this host, zone and session; a step with no case yields null,
     * which requestStep ignores.
     */
    public DiracStepController createPage(DiracStepController.Step step) {
        DiracStepController controller = null;
        switch (step) {
            case INIT_SESSION:
                controller = new InitSessionStep(this, this, zone, diracSession);
                break;
            case SLOT_SELECT:
                controller = new SlotSelectStep(this, this, zone, diracSession);
                break;
            case EDIT:
                controller = new EditPage(this, this, zone, diracSession);
                break;
            case EXPORTING:
                controller = new DiracExportController(this, this, zone, diracSession);
                break;
            case COMPLETE:
                controller = new CompleteStep(this, this, zone, diracSession);
                break;
        }
        return controller;
    }

    @Override
    public void finish2() {
        finish();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // Locks portrait first; the edit page switches to landscape while it is shown.
        ExternalAppUtils.setPortrait(this);

        setContentView(R.layout.activity_dirac_filterdesign);
        actionBar = findViewById(R.id.action_bar);
        contentsFrame = findViewById(R.id.contents_frame);
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new CancelClickListener(this));
        contentsFrame.setFocusableInTouchMode(true);
        zone = DeviceManager.getInstance().getActiveDevice();

        DeviceBrands zoneInfo = zone.getHost().getDeviceInfo();
        // The session targets the active device's model name, IP address and port.
        diracSession = new DiracFilterController(this, zoneInfo.getModelName(),
                zoneInfo.getIpAddress(), zoneInfo.getDevice().getPort());
    }

    @Override
    public void requestStep(DiracStepController.Step step, boolean toAnimation) {
        DiracStepController controller = createPage(step);
        if (controller != null) {
            openPage(controller, toAnimation);
        }
    }

    public void openPage(DiracStepController page, boolean toAnimation) {
        if (page != null) {
            LogUtil.LogTags.drcLogger.d("openPage " + page.getStep());
            switchPage(page, toAnimation);
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // The delete button is visible only while busy and enabled only while cancelable.
        deleteButton.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        deleteButton.setEnabled(cancelable);
    }

    @Override
    public boolean isVisible() {
        // Reports visibility from the resumed flag, which is set in onResumeReady and cleared in
        // onPause.
        return resumed;
    }

    @Override
    protected void onDestroy() {
        LogUtil.LogTags.drcLogger.d("FilterDesignActivity.onDestroy");
        // Detach comes before stop, as when switchPage replaces a page.
        if (currentPage != null) {
            currentPage.onDetach();
            contentsFrame.removeView(currentPage.getView());
            currentPage.onStop();
            currentPage = null;
        }
        if (diracSession != null) {
            // The field is cleared before the asynchronous teardown, and the callbacks use the
            // local copy, so cancel, destroy and dispose run in order on the same session.
            DiracFilterController session = diracSession;
            diracSession = null;
            session.cancel((c, p) -> session.destroy((r, progress) -> {
                session.dispose();
            }));
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed and handed to the current page's cancel.
                currentPage.cancel();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        LogUtil.LogTags.drcLogger.d("FilterDesignActivity.onPause");
        resumed = false;
        // The zone listener is removed while paused and added again in onResumeReady.
        zone.removeListener(zoneListener);
        if (currentPage != null) {
            currentPage.onPauseHost();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        LogUtil.LogTags.drcLogger.d("FilterDesignActivity.onStart");
        super.onStart();
    }

    @Override
    public void onResumeReady() {
        LogUtil.LogTags.drcLogger.d("FilterDesignActivity.onResumeSafe");
        AnalyticsTracker.getInstance().trackScreen(this, "Dirac FilterDesign");
        resumed = true;
        zone.addListener(zoneListener);
        // The first resume starts the flow at session setup with animation; later resumes resume
        // the current page instead.
        if (currentPage == null) {
            requestStep(DiracStepController.Step.INIT_SESSION, true);
        } else {
            currentPage.onResumeHost();
        }
    }
}
