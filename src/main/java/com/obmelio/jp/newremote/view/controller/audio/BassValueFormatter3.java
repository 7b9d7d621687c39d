/*
 * Builds the bass slider's indicator text with the panel's formatValue and the tone setting's
 * step, the same step the panel uses for the bass slider's range.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class BassValueFormatter3 implements SeekBarBase.SliderFormatter {

    final ToneControlPanel panel;

    BassValueFormatter3(final ToneControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public String format(final int value) {
        return this.panel.formatValue(value, this.panel.deviceInfo.getStep());
    }

}
