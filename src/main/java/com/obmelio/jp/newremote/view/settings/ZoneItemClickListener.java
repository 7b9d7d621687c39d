/*
 * Click handler for one cell of the image grid: it applies that position's item to the activity's
 * sideDrawerFrame, then closes the activity.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class ZoneItemClickListener implements View.OnClickListener {
    final ZoneImageSettingsActivity.ImageGridAdapter adapter;
    final int position;

    ZoneItemClickListener(ZoneImageSettingsActivity.ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ZoneImageSettingsActivity.ImageItem item = this.adapter.getItem(this.position);
        // A null item skips the apply step, but the activity still closes.
        if (item != null) {
            item.apply(this.adapter.activity.sideDrawerFrame);
        }
        this.adapter.activity.onBackPressed();
        this.adapter.activity.finish();
    }
}
