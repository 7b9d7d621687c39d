/*
 * Treble slider callbacks for a tone panel: each value change is sent as a TREBLE level through
 * the panel, and releasing the slider reports a Treble selection to the panel's callback.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.audio.Zone.ToneType;
import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class TrebleSliderListener implements SliderListener {
    final ToneControlPanel owner;
    TrebleSliderListener(ToneControlPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(int percent) {
        owner.applyToneLevel(percent, ToneType.TREBLE);
    }

    @Override
    public void onTrackingStopped() {
        owner.callback.onSelect("Treble");
    }    
}
