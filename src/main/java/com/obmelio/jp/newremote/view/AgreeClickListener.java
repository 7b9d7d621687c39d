/*
 * Accept handler: turns analytics tracking on, records the analytics choice as done, then returns
 * to the top screen with true.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.settings.SettingsStore;

class AgreeClickListener implements View.OnClickListener {
    final AnalyticsActivity activity;

    AgreeClickListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance().setAnalyticsEnabled(true);
        // StartupMainActivity.routeToHome checks this flag, so once it is set the analytics screen
        // is no longer launched at startup.
        SettingsStore.getInstance().setAnalyticsSettingFinished(true);

        Navigator.returnToTop(activity, true);
    }
}
