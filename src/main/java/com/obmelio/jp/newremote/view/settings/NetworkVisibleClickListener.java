/*
 * Toggles whether a device type is selected in the relocate manager when its check button is
 * tapped.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;

class NetworkVisibleClickListener implements View.OnClickListener {
    final RelocateSelectorFragment.RelocateAdapter adapter;

    final DeviceInfoUtil device;
    final ImageButton button;

    NetworkVisibleClickListener(RelocateSelectorFragment.RelocateAdapter adapter, DeviceInfoUtil device, ImageButton button) {
        this.adapter = adapter;
        this.device = device;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The new state inverts the manager's stored membership, not the button's look, and the
        // button is then set to match what was written.
        boolean enable = !adapter.owner.relocateManager.hasDevice(device.getType());
        adapter.owner.relocateManager.setSelected(device.getType(), enable);
        button.setSelected(enable);
    }
}
