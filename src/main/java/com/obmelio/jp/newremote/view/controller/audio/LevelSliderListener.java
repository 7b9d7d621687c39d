/*
 * Sends each slider value to the owner's channel as it changes. It notifies the parent only when
 * tracking stops, so one drag is reported once.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class LevelSliderListener implements SeekBarBase.SliderListener {

    final SpeakerLevelCell owner;

    LevelSliderListener(SpeakerLevelCell me) {
        this.owner = me;
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(int value) {
        owner.applyLevel(value, owner.speakerLevel.getChannel());
    }

    @Override
    public void onTrackingStopped() {
        owner.notifyParent();
    }
}
