package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ChannelTwoClickListener implements View.OnClickListener {

    final DeviceUiState owner;

    ChannelTwoClickListener(DeviceUiState me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectChannel(2, false);
        owner.notifyParent();
    }
}
