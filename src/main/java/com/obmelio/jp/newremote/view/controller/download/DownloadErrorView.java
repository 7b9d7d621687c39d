/*
 * Error panel for the download history check. It inflates the history error layout and wires its
 * return button to ErrorReturnListener, which leads back to the download root. The view is
 * inflated with the application context, and the activity is held only through a weak reference.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class DownloadErrorView extends InflatedPanel {
    WeakReference<Activity> activityRef;
    Zone model;

    DownloadErrorView(Activity activity, Zone zone) {
        super(activity.getApplicationContext());

        activityRef = new WeakReference<Activity>(activity);
        model = zone;
    }

    @Override
    protected void onAttached(View view) {
    }

    @Override
    protected void onDetached(View view) {
    }

    @Override
    public View createView() {
        View localView = inflateLayout(R.layout.layout_eonkyo_dl_hist_err);
        localView.findViewById(R.id.return_button).setOnClickListener(new ErrorReturnListener(this));
        onReady();

        return localView;
    }

    @Override
    public void onReady() {
    }

    /**
     * Resets the history only when its state is COMPLETE or ERROR; any other state is left as it
     * is.
     */
    public void resetDownload() {
        switch (model.getHost().getMultiroomControl().getHistoryState()) {
            case COMPLETE:
            case ERROR:
                model.getHost().getMultiroomControl().resetHistory();
                break;
        }
    }
}
