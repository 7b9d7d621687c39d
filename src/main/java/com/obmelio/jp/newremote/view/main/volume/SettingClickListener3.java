/*
 * Forwards a tap on the slider's setting button to the slider's Callback.onSettingClick and does
 * nothing else.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

class SettingClickListener3 implements View.OnClickListener {
    final VolumeSliderView slider;

    SettingClickListener3(VolumeSliderView volumeSliderView) {
        this.slider = volumeSliderView;
    }

    @Override
    public void onClick(View v) {
        this.slider.callback.onSettingClick();
    }
}
