/*
 * Callback for the Tone Direct row. openDetails shows an explanation popup titled with the row's
 * title and records an analytics event under that title. The object in activityRef must be a live
 * ControllerActivity, because it is cast and used directly.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class ToneDirectListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    ToneDirectListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.toneDirectCell.getTitle(), 
                ResourceUtils.getStringById(R.string.toneDirect_explain)));
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.toneDirectCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        // The item label is ignored, and every selection is tracked under one fixed name.
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Tone Direct");
    }
}
