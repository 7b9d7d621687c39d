/*
 * Click handler that starts the camera through ZoneImageSettingsActivity.launchCamera, with no
 * permission check here and no use of the clicked view.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

/**
 * This click listener opens images options.
 */
class ZoneImageSettingsClickListener implements View.OnClickListener {
    final ZoneImageSettingsActivity activity;

    ZoneImageSettingsClickListener(ZoneImageSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.launchCamera();
    }
}
