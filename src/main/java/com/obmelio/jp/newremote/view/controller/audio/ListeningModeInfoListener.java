/*
 * Callbacks for the listening-mode item: opening details does nothing, and each selection is
 * reported to analytics under one fixed label, ignoring the item.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;

class ListeningModeInfoListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    ListeningModeInfoListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
    }
    @Override
    public void onSelect(String item) {
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Listening Mode");
    }
}
