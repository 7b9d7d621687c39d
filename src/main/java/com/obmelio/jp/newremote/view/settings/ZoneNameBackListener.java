/*
 * Click handler for a zone name row. It first saves the item's zone name through the activity's
 * static saveZoneName and then performs the activity's back action, so the name is stored before
 * the screen is left.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class ZoneNameBackListener implements View.OnClickListener {
    final ZoneNameSettingsActivity.ZoneNameItem owner;

    ZoneNameBackListener(ZoneNameSettingsActivity.ZoneNameItem item) {
        owner = item;

    }

    @Override
    public void onClick(View v) {
        ZoneNameSettingsActivity.saveZoneName(owner.activity, owner.zoneName);
        owner.activity.onBackPressed();
    }
}
