/*
 * Slider listener that writes each new value straight into the channel level settings while
 * dragging, and notifies the owner's parent only once tracking stops.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class VolumeSliderDelegate implements SeekBarBase.SliderListener {

    final SpeakerLevelCell2 owner;

    VolumeSliderDelegate(SpeakerLevelCell2 me) {
        this.owner = me;
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(int value) {
        owner.model.getTclSettings().setLevel(owner.channel, value);
    }

    @Override
    public void onTrackingStopped() {
        owner.notifyParent();
    }
}
