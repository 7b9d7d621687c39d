/*
 * Root panel of the download screen. It inflates the layout and wires the download, history and
 * how-to-use buttons to their listeners. onReady runs from createView and again on authentication
 * or approval changes. It finishes the activity when the host is not approved, and it switches
 * between the error and normal frames from the approval state. It also hands off to the execution
 * screen when a download is complete, failed, in progress or suspended. The zone listener is added
 * on attach and removed on detach and before each hand-off.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class DownloadRootController extends InflatedPanel implements Zone.Listener {

    /**
     * Package-visible so the button listeners can reach the zone and the activity.
     */
    Zone model;
    /**
     * Held weakly so the panel does not keep the activity alive; it is used for navigation and
     * finish.
     */
    WeakReference<Activity> activityRef;
    private View errorFrame;
    private View normalFrame;

    public DownloadRootController(Activity activity, Zone model) {
        // Layout inflation uses the application context; the activity itself is kept only in
        // activityRef.
        super(activity.getApplicationContext());
        this.model = model;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onAttached(View view) {
        this.model.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {
        //nop
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case EONKYO_AUTHENTICATION:
            case EONKYO_APROVAL:
                // Authentication and approval changes both rerun the full onReady check, which may
                // finish the activity or redirect it.
                onReady();
                break;
            case EONKYO_DOWNLOAD:
                // These are the same four hand-off states as in onReady; any other download state
                // leaves the screen as it is.
                switch (this.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
                    case COMPLETE:
                    case FAIL:
                    case DOWNLOADING:
                    case SUSPENDING:
                        model.removeListener(this);
                        Navigator.navigate(this.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, model);
                        this.activityRef.get().finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        this.model.removeListener(this);
    }

    @Override
    public View createView() {
        // errorFrame and normalFrame are assigned before the onReady call at the end, because
        // onReady sets their visibility.
        View root = this.inflateLayout(R.layout.layout_eonkyo_dl_root);
        View download = root.findViewById(R.id.download_button);
        View history = root.findViewById(R.id.history_button);
        this.errorFrame = root.findViewById(R.id.err_frame);
        this.normalFrame = root.findViewById(R.id.normal_frame);
        View eonkyo = root.findViewById(R.id.eonkyo_button);
        download.setOnClickListener(new DownloadButtonClickListener(this));
        history.setOnClickListener(new HistoryButtonClickListener(this));
        eonkyo.setOnClickListener(new HowToUseClickListener(this));
        onReady();
        return root;
    }

    @Override
    public void onReady() {

        // An unapproved host ends this screen before either frame is touched. The listener is
        // removed first so later changes do not reach a finishing activity.
        if (!this.model.getHost().getMultiroomControl().isApproved()) {
            this.model.removeListener(this);
            this.activityRef.get().finish();
            return;
        }

        switch (this.model.getHost().getMultiroomControl().getApprovalStatus().getState()) {
            case COMPLETE:
                this.errorFrame.setVisibility(View.INVISIBLE);
                this.normalFrame.setVisibility(View.VISIBLE);
                break;
            case NOT_SETTING:
            case ERROR:
                this.errorFrame.setVisibility(View.VISIBLE);
                this.normalFrame.setVisibility(View.INVISIBLE);
                break;
            // Other approval states leave both frames as they were.
            default:
                break;
        }

        // This check runs after the frame switch, so an active or finished download still moves
        // the user to the execution screen.
        switch (this.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
            case COMPLETE:
            case FAIL:
            case DOWNLOADING:
            case SUSPENDING:
                model.removeListener(this);
                Navigator.navigate(this.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, model);
                this.activityRef.get().finish();
                break;
            default:
                break;
        }
    }
}
