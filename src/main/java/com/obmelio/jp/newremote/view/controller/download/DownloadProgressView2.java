/*
 * Builds the panel shown while download contents are being checked: an indeterminate spinner
 * tinted white and a cancel button handled by RootButtonClickListener. The activity is held only
 * weakly, and the application context is used for inflation.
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

public class DownloadProgressView2 extends InflatedPanel {
WeakReference<Activity> activityRef;
Zone model;

DownloadProgressView2(Activity activity, Zone _model) {
    super(activity.getApplicationContext());
    model = _model;
    activityRef = new WeakReference<>(activity);
}

@Override
public View createView() {

    View view = inflateLayout(R.layout.layout_eonkyo_dl_exe_contents_chk);

    ProgressBar progressBar = view.findViewById(R.id.progress_bar);
    // SRC_ATOP recolours only the spinner's drawn pixels and keeps its transparent areas.
    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    View cancelBtn = view.findViewById(R.id.cancel_button);
    cancelBtn.setOnClickListener(new RootButtonClickListener(this));
    return view;
}

}
