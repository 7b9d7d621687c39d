/*
 * Formats a slider value through the panel's formatValue with the step from the panel's
 * deviceInfo, read at each call.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

class TrebleValueFormatter implements SliderFormatter {
    final ToneControlPanel owner;
    TrebleValueFormatter(ToneControlPanel owner) {
        this.owner = owner;
    }
    @Override
    public String format(int i) {
        return owner.formatValue(i, owner.deviceInfo.getStep());
    }
}
