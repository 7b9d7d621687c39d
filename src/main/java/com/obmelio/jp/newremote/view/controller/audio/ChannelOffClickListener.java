/*
 * Click handler that asks the host's picture control to select slot 0, passing false, then
 * notifies the owner's parent.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ChannelOffClickListener implements View.OnClickListener {

    final DiracSlotView owner;

    ChannelOffClickListener(DiracSlotView me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectSlot(0, false);
        owner.notifyParent();
    }
}
