/*
 * Answers the callbacks of the audio settings screen's sound-retriever item: the hint opens an
 * explanation popup titled with that cell's title, and selections are reported to analytics.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class AutoSoundRetrieverListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    AutoSoundRetrieverListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.autoSoundRetrieverCell.getTitle(), 
                ResourceUtils.getStringById(R.string.autoSoundRetriever_explain)));
        // Logs the open under the same cell title the popup shows, after the popup is requested.
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.autoSoundRetrieverCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        // The selected item is ignored; every selection is reported under the same fixed label.
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Music Opt");
    }
}
