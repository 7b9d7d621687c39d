/*
 * Slider listener for PhaseControlPlusPanel: each value change goes straight to the zone through
 * setPcpLevel, with no delay timer, and releasing the thumb calls notifyParent.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class PhaseSliderListener implements SeekBarBase.SliderListener {

    final PhaseControlPlusPanel panel;

    PhaseSliderListener(final PhaseControlPlusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onValueChanged(final int value) {
        this.panel.settings.setPcpLevel(value);
    }

    @Override
    public void onTrackingStopped() {
        this.panel.notifyParent();
    }

}
