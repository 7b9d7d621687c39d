package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ChannelOneClickListener implements View.OnClickListener {

    final DeviceUiState owner;

    ChannelOneClickListener(DeviceUiState me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectChannel(1, false);
        owner.notifyParent();
    }
}
