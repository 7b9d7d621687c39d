/*
 * Shows one sub-panel in contentFrame, chosen from the host's multiroom control state. createView
 * inflates the frame and calls onReady. While attached, the panel also calls onReady again on
 * EONKYO_CONTENTS, EONKYO_DOWNLOAD and EONKYO_APROVAL changes. onReady checks approval, then the
 * download progress state, then the task status. It swaps in a new sub-panel only when the wanted
 * type differs from the one shown. Without approval it finishes the activity. In STEADY with a
 * task status other than ERROR, CHECKING or COMPLETE, it opens the download root and finishes.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class EonkyoDownloadPanel extends InflatedPanel implements Zone.Listener {
    private Zone model;
    private WeakReference<Activity> activityRef;
    private FrameLayout contentFrame;
    /**
     * The sub-panel now in contentFrame, used to avoid rebuilding one of the same type; cleared on
     * detach, so the next onReady builds a new one.
     */
    private InflatedPanel currentPanel;

    public EonkyoDownloadPanel(Activity activity, Zone zone) {
        super(activity.getApplicationContext());

        activityRef = new WeakReference<Activity>(activity);
        model = zone;
        currentPanel = null;
    }

    @Override
    protected void onAttached(View view) {
        model.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        // Other change kinds are ignored.
        switch (change) {
            case EONKYO_CONTENTS:
            case EONKYO_DOWNLOAD:
            case EONKYO_APROVAL:
                onReady();
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        model.removeListener(this);

        currentPanel = null;
    }

    @Override
    public View createView() {
        View localView = this.inflateLayout(R.layout.layout_eonkyo_dl_exe);
        this.contentFrame = localView.findViewById(R.id.content_frame);
        onReady();

        return localView;
    }

    /**
     * A progress state not listed below leaves share null, and the panel already shown stays.
     */
    @Override
    public void onReady() {
        InflatedPanel share = null;
        if (model.getHost().getMultiroomControl().isApproved()) {
            // Only replace the shown panel when the state calls for a different one
            switch (model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
                case STEADY:
                    // In STEADY, the task status picks between the error, checking and
                    // finished-contents panels.
                    switch (model.getHost().getMultiroomControl().getTaskStatus().getState()) {
                        case ERROR:
                            if (!(currentPanel instanceof DownloadErrorView2)) {
                                share = new DownloadErrorView2(activityRef.get(), this, model);
                            }
                            break;

                        case CHECKING:
                            if (!(currentPanel instanceof DownloadProgressView2)) {
                                share = new DownloadProgressView2(activityRef.get(), model);
                            }
                            break;

                        case COMPLETE:
                            if (!(currentPanel instanceof EonkyoDownloadContentsController)) {
                                share = new EonkyoDownloadContentsController(activityRef.get(), this, model);
                            }
                            break;

                        default:
                            // Any other task status leaves this screen: it opens the download root
                            // for the zone and finishes, returning before contentFrame is touched.
                            Navigator.navigate(activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, model);
                            activityRef.get().finish();
                            return;
                    }
                    break;

                case FAIL:
                    if (!(currentPanel instanceof DownloadErrorController)) {
                        share = new DownloadErrorController(activityRef.get(), this, model);
                    }
                    break;

                // DOWNLOADING, COMPLETE and SUSPENDING share one DownloadingController, so moving
                // between them keeps the same panel.
                case DOWNLOADING:
                case COMPLETE:
                case SUSPENDING:
                    if (!(currentPanel instanceof DownloadingController)) {
                        share = new DownloadingController(activityRef.get(), model);
                    }
                    break;
            }

            if (share != null) {
                // Old views are removed before the new panel's view is added, so the frame holds
                // only the current panel's view.
                contentFrame.removeAllViews();
                View v = share.createView();
                contentFrame.addView(v);
                currentPanel = share;
            }

        } else {
            // Without approval nothing is shown, and the activity is finished.
            activityRef.get().finish();
        }
    }

    /**
     * Asks the current panel to close itself if it is done; only DownloadErrorController and
     * DownloadingController are handled, and other panels are left alone.
     */
    public void notifyPanel() {
        if (currentPanel instanceof DownloadErrorController) {
            DownloadErrorController erc = (DownloadErrorController) currentPanel;
            erc.dismissIfDone();
        } else if (currentPanel instanceof DownloadingController) {
            DownloadingController dc = (DownloadingController) currentPanel;
            dc.dismissIfDone();
        }
    }
}
