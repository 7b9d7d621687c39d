/*
 * Decline handler: turns analytics tracking off, still records the choice as done, then returns to
 * the top screen with true.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.settings.SettingsStore;

class DisagreeClickListener implements View.OnClickListener {
    final AnalyticsActivity activity;

    DisagreeClickListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance().setAnalyticsEnabled(false);
        // Marking the setting finished even on refusal keeps StartupMainActivity.routeToHome from
        // launching the analytics screen again.
        SettingsStore.getInstance().setAnalyticsSettingFinished(true);

        Navigator.returnToTop(activity, true);
    }
}
