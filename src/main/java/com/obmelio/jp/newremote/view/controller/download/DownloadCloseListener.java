/*
 * Close handler for HistoryListController. It clears the multiroom control's history, opens the
 * download root screen for the same zone through Navigator, and then finishes the activity held by
 * the controller's weak reference.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class DownloadCloseListener implements View.OnClickListener {
    final HistoryListController owner;

    DownloadCloseListener(HistoryListController instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        owner.model.getHost().getMultiroomControl().clearHistory();
        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, owner.model);
        owner.activityRef.get().finish();
    }
}
