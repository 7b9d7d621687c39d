/*
 * Toggles mute for the owner's speaker channel by reading its current state and setting the
 * opposite, then notifies the owner's parent.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class MuteClickListener implements View.OnClickListener {

    final SpeakerLevelCell2 owner;

    MuteClickListener(SpeakerLevelCell2 me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        boolean b = owner.model.getTclSettings().isMuted(owner.channel);
        owner.model.getTclSettings().setMute(owner.channel, !b);
        owner.notifyParent();
    }
}
