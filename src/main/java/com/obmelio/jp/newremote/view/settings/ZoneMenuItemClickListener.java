/*
 * Opens the settings screen that matches the tapped item in the zone detail menu. The adapter's
 * item is compared by reference with the activity's known items, and a slide transition follows.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obmelio.pioneer.pioneerremote.R;

class ZoneMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ZoneDetailActivity activity;

    ZoneMenuItemClickListener(ZoneDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent launcher;
        // Item identity, not list position, selects the screen, so the panel's item order does not
        // affect which screen opens.
        MenuKit.MenuItem item = (MenuKit.MenuItem) activity.activePanel.getAdapter().getItem(position);

        // If both item and friendlyNameItem are null, this branch is skipped and the later
        // comparisons run.
        if (item == activity.friendlyNameItem && activity.friendlyNameItem != null) {
            launcher = new Intent(activity, FriendlyNameSettingActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.displayNameItem) {
            launcher = new Intent(activity, ZoneNameSettingsActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.roomImageCell) {
            launcher = new Intent(activity, ZoneImageSettingsActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.inputNetItem) {
            launcher = new Intent(activity, CellReorderActivity.class);
            activity.startActivity(launcher);
        } else if (activity.sideDrawerFrame.getHost().getDeviceInfo().supportsPrivacyPolicy()) {
            if (item == activity.googleCastItem) {
                launcher = new Intent(activity, GoogleCastSettingActivity.class);
                activity.startActivity(launcher);
            } else if (item == activity.genSettingItem) {
                launcher = new Intent(activity, GoogleCastAboutActivity.class);
                activity.startActivity(launcher);
            }
        }
        // Runs on every tap, even when no screen was started.
        activity.overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
    }
}
