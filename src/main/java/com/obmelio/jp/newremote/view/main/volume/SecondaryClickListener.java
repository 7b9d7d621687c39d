package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    SecondaryClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.volumeDown();
    }
}
