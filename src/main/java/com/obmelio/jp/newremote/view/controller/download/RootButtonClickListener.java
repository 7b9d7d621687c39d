/*
 * Handles a button on DownloadProgressView2. It cancels the multiroom control's current operation,
 * then opens the download root screen with the same zone and finishes the current activity. The
 * cancel is issued before navigating because the root screen redirects to the execution screen
 * whenever it finds a download in progress.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class RootButtonClickListener implements View.OnClickListener {

    final DownloadProgressView2 owner;

    RootButtonClickListener(DownloadProgressView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.model.getHost().getMultiroomControl().cancel();
        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, owner.model);
        owner.activityRef.get().finish();
    }
}
