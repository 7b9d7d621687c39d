/*
 * Builds the download error panel and wires its retry button to a RetryClickListener, which reads
 * this controller's model and host panel. The host panel is held only weakly, and onReady here
 * does no work.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

/**
 * Shows a download error with a 'retry' button.
 */
public class DownloadErrorController extends InflatedPanel
{
    /**
     * Held weakly so this panel does not keep its host panel alive; RetryClickListener calls
     * onReady on it.
     */
    WeakReference<EonkyoDownloadPanel> hostRef;
    Zone model;

    DownloadErrorController(Activity activity, EonkyoDownloadPanel parent, Zone model)
    {
        super(activity.getApplicationContext());
        this.hostRef = new WeakReference<>(parent);
        this.model = model;
    }

    @Override
    public View createView() {
        View root = this.inflateLayout(R.layout.layout_eonkyo_dl_exe_downloading_err);

        View retryButton = root.findViewById(R.id.retry_button);

        retryButton.setOnClickListener(new RetryClickListener(this));

        this.onReady();
        return root;
    }

    @Override
    public void onReady() {

    }

    /**
     * Resets the multiroom control to steady only when the download state is FAIL or COMPLETE;
     * FAIL falls through to COMPLETE's call, and any other state changes nothing.
     */
    public void dismissIfDone() {
        switch (this.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
            case FAIL:
            case COMPLETE:
                this.model.getHost().getMultiroomControl().setSteady();
            default:
        }
    }
}
