/*
 * Handles the how-to-use button of DownloadRootController. It navigates to the how-to-use screen
 * with the same zone and finishes the activity, and it does not remove the zone listener first.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class HowToUseClickListener implements View.OnClickListener {

    final DownloadRootController owner;

    HowToUseClickListener(DownloadRootController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Navigator.navigate(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_HOW_TO_USE, owner.model);
        owner.activityRef.get().finish();
    }
}
