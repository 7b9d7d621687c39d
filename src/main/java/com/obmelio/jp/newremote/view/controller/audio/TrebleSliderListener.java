package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.model.Zone.ToneType;
import com.obmelio.jp.newremote.view.widget.SlideBar.SliderListener;

class TrebleSliderListener implements SliderListener {
    final ToneControlPanel owner;
    TrebleSliderListener(ToneControlPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onStartTracking() {
    }

    @Override
    public void onProgressChanged(int percent) {
        owner.sendToneValue(percent, ToneType.TREBLE);
    }

    @Override
    public void onStopTracking() {
        owner.hintListener.onSelect("Treble");
    }    
}
