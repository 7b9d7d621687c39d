/*
 * Slider listener for the bass bar of ToneControlPanel: value changes are applied as the bass tone
 * level, and releasing the thumb reports "Bass" to the panel's callback.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class BassSliderListener implements SeekBarBase.SliderListener {

    final ToneControlPanel panel;

    BassSliderListener(final ToneControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(final int value) {
        // Goes through applyToneLevel, which also pushes back the delayed re-read of the device
        // inputs.
        this.panel.applyToneLevel(value, Zone.ToneType.BASS);
    }

    @Override
    public void onTrackingStopped() {
        this.panel.callback.onSelect("Bass");
    }

}
