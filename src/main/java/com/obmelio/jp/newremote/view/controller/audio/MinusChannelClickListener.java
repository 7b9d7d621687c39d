package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class MinusChannelClickListener implements View.OnClickListener {

    final DeviceUiState owner;

    MinusChannelClickListener(DeviceUiState me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectChannel(-1, false);
        owner.notifyParent();
    }
}
