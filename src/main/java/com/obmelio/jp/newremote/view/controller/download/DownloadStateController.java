/*
 * Hosts the download history screen and places one child panel in its content frame, chosen by the
 * multiroom history state. COMPLETE gives the history list, ERROR gives an error view, and READY
 * or CHECKING gives a progress view. onReady makes this choice and runs from createView, on attach
 * and on each EONKYO_HISTORY change. A child is built only when the current one is of a different
 * type, so repeated calls in one state do not rebuild it. Download changes to an active,
 * suspended, complete or failed state hand off to the execution screen and finish this activity.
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

public class DownloadStateController extends InflatedPanel implements Zone.Listener {

    private FrameLayout contentFrame;
    private Zone model;
    /**
     * The child now shown in contentFrame. It is null before the first onReady and after detach,
     * and onReady compares its type against the new state.
     */
    private InflatedPanel currentView;
    private WeakReference<Activity> activityRef;

    public DownloadStateController(Activity activity, Zone model) {
        super(activity.getApplicationContext());
        this.activityRef = new WeakReference<>(activity);
        this.model = model;
        this.currentView = null;
    }

    @Override
    protected void onAttached(View view) {
        this.model.addListener(this);
        // onReady runs here as well as in createView, so the child is checked again against the
        // state at attach time.
        onReady();
    }

    @Override
    public void onReady(Zone zone) {
        //nop
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case EONKYO_HISTORY:
                onReady();
                break;
            case EONKYO_DOWNLOAD:
                switch (this.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
                    case DOWNLOADING:
                    case SUSPENDING:
                    case COMPLETE:
                    case FAIL:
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
        // Cleared so that after a reattach, onReady builds a fresh child even when the state
        // matches the old one.
        this.currentView = null;
    }

    @Override
    public View createView() {
        View root = this.inflateLayout(R.layout.layout_eonkyo_dl_hist);
        // contentFrame is set before onReady because onReady adds the chosen child to it.
        this.contentFrame = (FrameLayout) root.findViewById(R.id.content_frame);
        onReady();
        return root;
    }

    @Override
    public void onReady() {

        // An unapproved host finishes the activity before any child is chosen.
        if (!this.model.getHost().getMultiroomControl().isApproved()) {
            this.activityRef.get().finish();
            return;
        }

        // Stays null when the current child already fits the state or the state is none of the
        // listed cases; contentFrame is then left untouched.
        InflatedPanel next = null;

        switch (model.getHost().getMultiroomControl().getHistoryState()) {
            case COMPLETE:
                if (!(this.currentView instanceof HistoryListController)) {
                    // The list gets this controller, which it keeps only through a weak reference.
                    next = new HistoryListController(this.activityRef.get(), this, this.model);
                }
                break;
            case ERROR:
                if (!(this.currentView instanceof DownloadErrorView)) {
                    next = new DownloadErrorView(this.activityRef.get(), this.model);
                }
                break;
            case READY:
            case CHECKING:
                if (!(this.currentView instanceof DownloadProgressView)) {
                    next = new DownloadProgressView(this.activityRef.get(), this.model);
                }
                break;
            default:
                break;
        }

        if (next != null) {
            // Only one child lives in the frame: the earlier child's view is removed before the
            // new view is added.
            this.contentFrame.removeAllViews();
            this.contentFrame.addView((next).createView());
            this.currentView = next;
        }
    }

    /**
     * Forwards a refresh to the current child. The history list resets the history if it is
     * COMPLETE or ERROR, and the error view gets resetDownload. A progress view or a null child is
     * left alone.
     */
    public void refreshCurrentView() {
        if (this.currentView instanceof HistoryListController) {
            ((HistoryListController) this.currentView).clearFinishedDownload();
        } else if (this.currentView instanceof DownloadErrorView) {
            ((DownloadErrorView) this.currentView).resetDownload();
        }
    }
}
