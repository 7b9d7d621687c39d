/*
 * Click handler that asks the host's picture control to select slot -1, passing false, then
 * notifies the owner's parent.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class MinusChannelClickListener implements View.OnClickListener {

    final DiracSlotView owner;

    MinusChannelClickListener(DiracSlotView me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().getPictureControl()
                .selectSlot(-1, false);
        owner.notifyParent();
    }
}
