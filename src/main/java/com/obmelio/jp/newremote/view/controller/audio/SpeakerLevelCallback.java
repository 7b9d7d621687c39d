package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;

class SpeakerLevelCallback implements AudioItemView.ItemCallback {

    final SpeakerLevelController owner;

    SpeakerLevelCallback(SpeakerLevelController me) {
        this.owner = me;
    }

    @Override
    public void onSelect(String value) {
        // GA
        AnalyticsTracker.getInstance().getAudioConfig()
                .trackEvent("Speaker Level");
    }

    @Override
    public void openDetails() {
    }
}
