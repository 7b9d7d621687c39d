/*
 * Lowers the owner's channel level by one from the model's current value, then notifies the
 * parent; no bound is checked here.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class VolumeDownClickListener implements View.OnClickListener {

    final SpeakerLevelCell2 owner;

    VolumeDownClickListener(SpeakerLevelCell2 me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        int i = owner.model.getTclSettings().getLevel(owner.channel);
        owner.model.getTclSettings().setLevel(owner.channel, i - 1);
        owner.notifyParent();
    }
}
