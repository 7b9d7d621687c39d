/*
 * On click, sets the multiroom control to steady, navigates to the EONKYO_DOWNLOAD_ROOT control
 * screen for the owner's zone, and finishes the owner's activity, so the downloading screen leaves
 * the back stack.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

/**
 * Returns to the download root when the 'complete' button is clicked.
 */
class OpenDownloadRootListener implements View.OnClickListener
{
    final DownloadingController owner;

    OpenDownloadRootListener(DownloadingController owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.model.getHost().getMultiroomControl().setSteady();
        Navigator.navigate(this.owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, this.owner.model);
        this.owner.activityRef.get().finish();
    }
}
