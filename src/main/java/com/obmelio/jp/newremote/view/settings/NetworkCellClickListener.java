/*
 * Click handler for one device cell: a tap asks the owning fragment, through the adapter, to show
 * the name dialog for that device and its grid position.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;

class NetworkCellClickListener implements View.OnClickListener {
    final RelocateSelectorFragment.RelocateAdapter adapter;

    final DeviceInfoUtil device;
    final int position;

    NetworkCellClickListener(RelocateSelectorFragment.RelocateAdapter adapter, DeviceInfoUtil device, int position) {
        this.adapter = adapter;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.owner.showNameDialog(device, position);
    }
}
