/*
 * Vocal/dialog slider callbacks for a tone panel: each value change applies a VOCAL_DIALOG tone
 * level through the panel, and the end of a drag reports a Vocal/Dialog selection through the
 * panel's callback.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.audio.Zone.ToneType;
import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class VocalDialogSliderListener implements SliderListener {
    final ToneControlPanel owner;
    VocalDialogSliderListener(ToneControlPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(int percent) {
        owner.applyToneLevel(percent, ToneType.VOCAL_DIALOG);
    }

    @Override
    public void onTrackingStopped() {
        owner.callback.onSelect("Vocal/Dialog");
    }    
}
