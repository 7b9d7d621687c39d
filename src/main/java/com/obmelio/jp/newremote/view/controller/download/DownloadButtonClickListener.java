/*
 * Handles the download button of DownloadRootController. Every branch ends the same way: it
 * navigates to the download-execution screen with the same zone and finishes the current activity.
 * The branches differ in one case only: when the download is neither COMPLETE nor FAIL and the
 * task status is READY or ERROR, a check is started first.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class DownloadButtonClickListener implements View.OnClickListener {

    final DownloadRootController owner;

    DownloadButtonClickListener(DownloadRootController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Removed first so the root controller gets no further zone changes while it finishes; its
        // own onChanged could otherwise start a second navigation.
        owner.model.removeListener(owner);
        switch (owner.model.getHost().getMultiroomControl().getDownloadProgress().getState()) {
            case COMPLETE:
            case FAIL:
                Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, owner.model);
                owner.activityRef.get().finish();

                break;
            default:
                switch (owner.model.getHost().getMultiroomControl().getTaskStatus().getState()) {
                    case READY:
                    case ERROR:
                        // The check is requested before navigating, so it is already issued when
                        // the execution screen opens.
                        owner.model.getHost().getMultiroomControl().startCheck();
                        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, owner.model);
                        owner.activityRef.get().finish();
                        break;

                    default:
                        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, owner.model);
                        owner.activityRef.get().finish();
                        break;
                }
                break;
        }
    }
}
