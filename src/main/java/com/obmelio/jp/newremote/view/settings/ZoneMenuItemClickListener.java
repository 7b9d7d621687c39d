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
        MenuKit.MenuItem item = (MenuKit.MenuItem) activity.menuList.getAdapter().getItem(position);

        if (item == activity.friendlyNameItem && activity.friendlyNameItem != null) {
            launcher = new Intent(activity, FriendlyNameSettingActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.zoneNameItem) {
            launcher = new Intent(activity, ZoneNameSettingsActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.zoneImageItem) {
            launcher = new Intent(activity, ZoneImageSettingsActivity.class);
            activity.startActivity(launcher);
        } else if (item == activity.cellReorderItem) {
            launcher = new Intent(activity, CellReorderActivity.class);
            activity.startActivity(launcher);
        } else if (activity.sideDrawerFrame.getHost().getDeviceInfo().waitBasicSync()) {
            if (item == activity.googleCastSettingItem) {
                launcher = new Intent(activity, GoogleCastSettingActivity.class);
                activity.startActivity(launcher);
            } else if (item == activity.googleCastAboutItem) {
                launcher = new Intent(activity, GoogleCastAboutActivity.class);
                activity.startActivity(launcher);
            }
        }
        activity.overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
    }
}
