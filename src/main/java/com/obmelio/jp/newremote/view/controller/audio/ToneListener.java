/*
 * Item callback for the tone row. Asking for details opens an explanation popup titled with the
 * given item view's title and logs that title. A selection is logged with "TONE " before the
 * label, so "Bass" is logged as "TONE Bass".
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class ToneListener implements AudioItemView.ItemCallback {

    final AudioSettingsView owner;
    /**
     * Item view whose getTitle supplies the popup heading and the analytics event name.
     */
    final AudioItemView hint;

    ToneListener(AudioSettingsView owner, AudioItemView hint) {
        this.owner = owner;
        this.hint = hint;
    }

    @Override
    public void openDetails() {
        this.owner.activityRef.get().showPopup(
            new ExplainPopup(this.owner.activityRef.get(),
                this.hint.getTitle(),
                ResourceUtils.getStringById(R.string.tone_explain2)));
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackEvent(this.hint.getTitle());
    }

    @Override
    public void onSelect(final String label) {
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackSelection("TONE " + label);
    }

}
