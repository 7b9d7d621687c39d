/*
 * Item callback for speaker level rows. Each selection ignores the passed value and records a
 * Speaker Level analytics event; openDetails does nothing.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

class SpeakerLevelCallback implements AudioItemView.ItemCallback {

    final InflatedPanel owner;

    SpeakerLevelCallback(InflatedPanel me) {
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
