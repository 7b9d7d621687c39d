/*
 * Callback for the Phase Matching Bass row. openDetails shows an explanation popup titled with the
 * row's title and records an analytics event under that title. The object in activityRef must be a
 * live ControllerActivity, because it is cast and used directly.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class PhaseMatchingBassListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    PhaseMatchingBassListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.pmbCell.getTitle(), 
                ResourceUtils.getStringById(R.string.phaseMatchingBass_explain)));
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.pmbCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        // The item label is ignored, and every selection is tracked under one fixed name.
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Phase Matching Bass");
    }
}
