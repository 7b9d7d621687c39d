/*
 * Toggles an item's enabled flag in the fragment's device list when its check button is tapped.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;

class VisibleCheckClickListener implements View.OnClickListener {
    final RelocateNetworkFragment.CellAdapter adapter;

    final DeviceInfo2 item;
    final ImageButton button;

    VisibleCheckClickListener(RelocateNetworkFragment.CellAdapter adapter, DeviceInfo2 item, ImageButton button) {
        this.adapter = adapter;
        this.item = item;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The new value inverts the stored flag, not the button's look, and the button is then set
        // to match what was written.
        boolean enable = !adapter.owner.settings.isEnabled(item.getId());
        adapter.owner.settings.setEnabled(item.getId(), enable);
        button.setSelected(enable);
    }
}
