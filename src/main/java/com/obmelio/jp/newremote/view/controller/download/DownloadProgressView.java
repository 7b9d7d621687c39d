/*
 * Progress panel shown while the download history is checked. It inflates the check layout, tints
 * the indeterminate spinner white, and wires the cancel button to DownloadCancelListener, which
 * clears the history and returns to the download root.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class DownloadProgressView extends InflatedPanel {
    Zone model;
    WeakReference<Activity> activityRef;

    DownloadProgressView(Activity activity, Zone zone) {
        super(activity.getApplicationContext());

        model = zone;
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public View createView() {
        View localView = inflateLayout(R.layout.layout_eonkyo_dl_hist_chk);
        ProgressBar progressBar = localView.findViewById(R.id.progress_bar);
        // SRC_ATOP keeps the spinner's shape and replaces its colours with white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        localView.findViewById(R.id.cancel_button).setOnClickListener(new DownloadCancelListener(this));

        return localView;
    }
}
