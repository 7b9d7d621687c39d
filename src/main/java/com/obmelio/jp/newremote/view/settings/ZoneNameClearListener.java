/*
 * Clear button handler that empties the zone name field. The activity's nameEdit must already be
 * set when a click arrives.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class ZoneNameClearListener implements View.OnClickListener {
    final ZoneNameSettingsActivity activity;

    ZoneNameClearListener(ZoneNameSettingsActivity zoneNameActivity) {
        activity = zoneNameActivity;

    }

    @Override
    public void onClick(View v) {
        String text = "";
        activity.nameEdit.setText(text);

    }
}
