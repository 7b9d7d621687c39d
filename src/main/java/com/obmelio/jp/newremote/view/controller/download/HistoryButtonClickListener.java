/*
 * Handles the history button of DownloadRootController. It starts a history fetch on the multiroom
 * control, navigates to the history screen with the same zone and finishes the current activity.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class HistoryButtonClickListener implements View.OnClickListener {

    final DownloadRootController owner;

    HistoryButtonClickListener(DownloadRootController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.model.getHost().getMultiroomControl().fetchHistory();
        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_HIST, owner.model);
        owner.activityRef.get().finish();
    }
}
