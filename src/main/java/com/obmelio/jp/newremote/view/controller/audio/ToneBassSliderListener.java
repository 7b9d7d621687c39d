/*
 * Sends each bass slider value to the owner as it changes, and reports "Bass" once tracking stops.
 * owner.callback is called directly there, so it must be set.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.audio.Zone.ToneType;
import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class ToneBassSliderListener implements SliderListener {
    final ToneController owner;
    ToneBassSliderListener(ToneController owner) {
        this.owner = owner;
    }
    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(int value) {
        owner.sendToneValue(value, ToneType.BASS);
    }

    @Override
    public void onTrackingStopped() {
        owner.callback.onSelect("Bass");
    }
}
