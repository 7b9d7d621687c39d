/*
 * Sets up the icon grid once layout has given it a width, applying the column count, then the
 * adapter, then item clicks.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class IconGridReadyListener implements ExternalAppUtils.LayoutCallback {
    final IconSelectActivity activity;

    IconGridReadyListener(IconSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaidOut() {
        // The column count is the width divided by 70dp in pixels, truncated; if dpToPx(70) is 210
        // and the width is 1080, 1080/210 gives 5.
        activity.gridView.setNumColumns(activity.gridView.getWidth() / activity.dpToPx(70));
        activity.gridView.setAdapter(activity.iconAdapter);
        activity.gridView.setOnItemClickListener(new IconItemClickListener(this));
    }
}
