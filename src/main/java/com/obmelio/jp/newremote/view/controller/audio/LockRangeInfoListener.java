/*
 * Callbacks for the lock-range item: opening details casts the held activity to
 * ControllerActivity, shows a popup with the lock-range explanation under that cell's title, then
 * logs the title. Selections are reported under a fixed label whatever item is passed.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.popup.ExplainPopup;
import com.obmelio.pioneer.pioneerremote.R;

class LockRangeInfoListener implements AudioItemView.ItemCallback {
    final AudioSettingsView owner;
    LockRangeInfoListener(AudioSettingsView owner) {
        this.owner = owner;
    }
    @Override
    public void openDetails() {
        ((ControllerActivity) owner.activityRef.get()).showPopup(new ExplainPopup(owner.activityRef.get(), owner.lockRangeCell.getTitle(), 
                ResourceUtils.getStringById(R.string.lockRangeAdjust_explain)));
        AnalyticsTracker.getInstance().getAudioConfig().trackEvent(owner.lockRangeCell.getTitle());
    }
    @Override
    public void onSelect(String item) {
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Lock Range Adjust");
    }
}
