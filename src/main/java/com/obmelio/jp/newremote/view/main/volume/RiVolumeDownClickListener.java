/*
 * Click handler that calls volumeDown on the owning VolumeRiView's commands once per click.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class RiVolumeDownClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    RiVolumeDownClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.volumeDown();
    }
}
