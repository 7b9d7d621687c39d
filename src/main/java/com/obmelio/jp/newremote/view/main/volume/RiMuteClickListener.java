/*
 * Click handler that calls toggleAmt on the owning VolumeRiView's commands, reading commands at
 * click time.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class RiMuteClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    RiMuteClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.toggleAmt();
    }
}
