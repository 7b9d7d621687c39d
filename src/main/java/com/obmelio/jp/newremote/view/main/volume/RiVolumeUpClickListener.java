/*
 * Click handler that calls volumeUp on the owning VolumeRiView's commands once per click.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class RiVolumeUpClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    RiVolumeUpClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.volumeUp();
    }
}
