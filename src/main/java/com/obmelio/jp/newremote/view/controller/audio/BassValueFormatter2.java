/*
 * Formats a slider value by passing it, with the owning tone controller's current step, to
 * formatValue; both tone sliders use it.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

class BassValueFormatter2 implements SliderFormatter {
    final ToneController owner;
    BassValueFormatter2(ToneController owner) {
        this.owner = owner;
    }

    @Override
    public String format(int i) {
        return owner.formatValue(i, owner.settings.getStep());
    }
}
