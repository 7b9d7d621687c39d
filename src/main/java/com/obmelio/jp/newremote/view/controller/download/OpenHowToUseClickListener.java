/*
 * Opens the how-to-use controller screen for the error panel's zone, then finishes the current
 * activity so the error screen is not left behind it.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class OpenHowToUseClickListener implements View.OnClickListener {
DownloadErrorView2 owner;

OpenHowToUseClickListener(DownloadErrorView2 _owner) {
    owner = _owner;
}

@Override
public void onClick(View v) {
    Navigator.open(owner.activityRef.get(), ControllerActivity.ControlType.EONKYO_HOW_TO_USE,
            owner.model);
    owner.activityRef.get().finish();
}

}
