package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class TertiaryClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    TertiaryClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.volumeUp();
    }
}
