/*
 * Applies a name entered for a device and redraws that device's grid cell in place when it is on
 * screen.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;
import android.widget.GridView;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;

class NameChangeCallback implements SettingsBaseActivity.InputCallback {
    final RelocateSelectorFragment owner;
    final DeviceInfoUtil device;
    final int position;

    NameChangeCallback(RelocateSelectorFragment owner, DeviceInfoUtil device, int position) {
        this.owner = owner;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onInput(String newName) {
        device.setName(newName);
        // update cell
        GridView view = owner.gridView;
        // Grid children are indexed from the first visible position: position 7 with first 5 is
        // child 2. An off-screen cell gives null and is skipped.
        int first = view.getFirstVisiblePosition();
        View child = view.getChildAt(position-first);
        if (child != null) {
            // The returned view is ignored, so this relies on the adapter binding into the child
            // passed in.
            owner.adapter.getView(position, child, owner.gridView);
        }
    }
}
