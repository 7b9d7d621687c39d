/*
 * Forwards a tap to the owning VolumeRiView's callback as a setting click; callback is used
 * without a null check.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class SettingClickListener2 implements View.OnClickListener {

    final VolumeRiView owner;

    SettingClickListener2(VolumeRiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.callback.onSettingClick();
    }
}
