/*
 * Applies the privacy switch directly to analytics: every checked change turns tracking on or off
 * through the shared analytics tracker.
 */
package com.obmelio.jp.newremote.view;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class PrivacySwitchListener implements CustomSwitch.OnCheckedChangeListener {
    final PrivacySettingActivity activity;

    PrivacySwitchListener(PrivacySettingActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
        AnalyticsTracker.getInstance().setAnalyticsEnabled(isChecked);
    }
}
