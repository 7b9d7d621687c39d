/*
 * Item callback for the balance row: asking for details does nothing, and each selection is logged
 * to audio-config analytics as "Balance", whatever label is passed.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;

class BalanceListener implements AudioItemView.ItemCallback {

    final AudioSettingsView owner;

    BalanceListener(AudioSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public void openDetails() {
    }

    @Override
    public void onSelect(final String label) {
        AnalyticsTracker.getInstance().getAudioConfig()
            .trackSelection("Balance");
    }

}
