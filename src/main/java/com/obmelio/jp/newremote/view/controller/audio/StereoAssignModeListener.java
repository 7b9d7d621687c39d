/*
 * Callback for the Stereo Assign Mode row. openDetails shows an explanation popup titled with the
 * row's title and records an analytics event under that title. The object in activityRef must be a
 * live ControllerActivity, because it is cast and used directly.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class StereoAssignModeListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    StereoAssignModeListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.stereoAssignCell.getTitle(), 
                ResourceUtils.getStringById(R.string.stereoAssignMode_explain)));
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.stereoAssignCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        // The item label is ignored, and every selection is tracked under one fixed name.
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Stereo Assign Mode");
    }
}
