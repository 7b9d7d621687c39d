/*
 * Click handler for a room tab that moves the fragment's devicePager to the position fixed when
 * the handler was built.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class RoomTabClickListener implements View.OnClickListener {
    final GroupSelectFragment fragment;

    final int position;

    RoomTabClickListener(final GroupSelectFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.devicePager.setCurrentItem(position);
    }
}
