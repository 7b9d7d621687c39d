package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ChannelOffClickListener implements View.OnClickListener {

    final DeviceUiState owner;

    ChannelOffClickListener(DeviceUiState me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectChannel(0, false);
        owner.notifyParent();
    }
}
