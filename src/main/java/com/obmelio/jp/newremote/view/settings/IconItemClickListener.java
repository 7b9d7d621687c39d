/*
 * Returns the tapped icon to the caller by looking up the IconType at the clicked position,
 * storing its name in the selectedIconId extra, setting RESULT_OK and leaving the activity.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.app.deviceinfo.IconType;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final IconGridReadyListener owner;
    IconItemClickListener(IconGridReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        IconType iconType = (IconType) owner.activity.iconAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("com.obmelio.jp.newremote.extra.selectedIconId", iconType.getName());
        // Set before onBackPressed so the result is already in place when the activity closes.
        owner.activity.setResult(IconSelectActivity.RESULT_OK, intent);
        owner.activity.onBackPressed();
    }
}
