/*
 * Callback for the Phase Control Plus row. openDetails shows an explanation popup titled with the
 * row's title and records an analytics event under that title. The object in activityRef must be a
 * live ControllerActivity, because it is cast and used without a check.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class PhaseControlPlusListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    PhaseControlPlusListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.phaseDetailCell.getTitle(), 
                ResourceUtils.getStringById(R.string.phaseControlPlus_explain)));
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.phaseDetailCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        // The item label is ignored, and every selection is tracked under one fixed name.
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Phase Control Plus");
    }
}
