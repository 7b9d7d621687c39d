package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    final VolumeRiView owner;

    PrimaryClickListener(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.commands.toggleAmt();
    }
}
