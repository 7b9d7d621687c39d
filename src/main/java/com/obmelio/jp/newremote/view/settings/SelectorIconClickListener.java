package com.obmelio.jp.newremote.view.settings;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;

/**
 * An input's icon on the reorder screen: opens the icon select with the input's icon; the screen takes the icon picked.
 */
class SelectorIconClickListener implements View.OnClickListener {
    final RelocateSelectorFragment.RelocateAdapter adapter;
    final DeviceInfoUtil device;

    SelectorIconClickListener(RelocateSelectorFragment.RelocateAdapter adapter, DeviceInfoUtil device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.owner.getActivity(), IconSelectActivity.class);
        intent.putExtra("com.obmelio.jp.newremote.extra.currentIconId", device.getIcon().getName());
        adapter.owner.getActivity().startActivityForResult(intent, device.getType().getId());
    }
}
