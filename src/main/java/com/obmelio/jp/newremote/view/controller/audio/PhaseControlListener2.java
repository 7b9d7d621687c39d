/*
 * Item callback for the phase control row. Asking for details opens an explanation popup titled
 * with the owner's phase control cell title and logs that title as an analytics event. A selection
 * logs the fixed name "Phase Control" and ignores the passed label.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class PhaseControlListener2 implements AudioItemView.ItemCallback {

    final AudioSettingsView owner;

    PhaseControlListener2(AudioSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public void openDetails() {
        // The activity is fetched from the owner's reference and serves as both the popup's host
        // and its context.
        this.owner.activityRef.get().showPopup(
            new ExplainPopup(this.owner.activityRef.get(),
                this.owner.phaseControlCell.getTitle(),
                ResourceUtils.getStringById(R.string.phaseControl_explain)));
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackEvent(this.owner.phaseControlCell.getTitle());
    }

    @Override
    public void onSelect(final String label) {
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackSelection("Phase Control");
    }

}
