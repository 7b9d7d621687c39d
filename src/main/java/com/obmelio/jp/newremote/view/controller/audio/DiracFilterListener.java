/*
 * Item callback for the Dirac filter control row. Asking for details opens an explanation popup
 * titled with the owner's Dirac cell title and logs that title as an analytics event. A selection
 * logs the fixed name "Dirac Filter Control" and ignores the passed label.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class DiracFilterListener implements AudioItemView.ItemCallback {

    final AudioSettingsView owner;

    DiracFilterListener(AudioSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public void openDetails() {
        // The same activity from the weak-style reference hosts the popup and is its context; the
        // body text is a fixed explanation resource.
        this.owner.activityRef.get().showPopup(
            new ExplainPopup(this.owner.activityRef.get(),
                this.owner.diracSlotCell.getTitle(),
                ResourceUtils.getStringById(R.string.diracFilterControl_explain)));
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackEvent(this.owner.diracSlotCell.getTitle());
    }

    @Override
    public void onSelect(String label) {
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackSelection("Dirac Filter Control");

    }

}
