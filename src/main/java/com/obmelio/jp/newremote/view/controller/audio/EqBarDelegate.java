/*
 * Slider listener for one of the equalizer bars, bound to its band index. While the bar is
 * dragged, it keeps the owner's thumb line at the bar position. Each value change stores that
 * band's level in the ACE settings, logs an analytics event, and shows a label such as "Freq.
 * <band> / Level <level>dB". Releasing the bar hides the thumb line and starts the label fade.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;
import com.obmelio.jp.newremote.view.widget.StepSlideBarGlow;

class EqBarDelegate implements SeekBarBase.SliderListener {

    final EqualizerController owner;
    final StepSlideBarGlow bar;
    final int index;

    EqBarDelegate(EqualizerController me, StepSlideBarGlow b, int i) {
        this.owner = me;
        this.bar = b;
        this.index = i;
    }

    @Override
    public void onTrackingStarted() {
        owner.thumbLine.setValuePos(bar.getPosition());
        owner.thumbLine.show(true);
    }

    @Override
    public void onValueChanged(int value) {
        owner.thumbLine.setValuePos(bar.getPosition());

        owner.model.getAceSettings().setLevel(value, index);

        owner.logAllChannelEq();

        owner.showFreqLabel(true);
        owner.freqLabel.setText(
                String.format("Freq. %s / Level %sdB",
                        owner.model.getAceSettings().formatBand(index),
                        owner.model.getAceSettings().formatLevel(value)
                ));
    }

    @Override
    public void onTrackingStopped() {
        owner.thumbLine.setValuePos(bar.getPosition());
        owner.thumbLine.show(false);
        owner.showFreqLabel(false);
    }
}
