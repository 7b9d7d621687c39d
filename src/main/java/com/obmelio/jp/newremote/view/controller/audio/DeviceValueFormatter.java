/*
 * Formats a slider value through the owning panel's formatValue, using the step of the
 * RangeSetting fixed at construction rather than any step held by the panel.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.app.deviceinfo.RangeSetting;
import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderFormatter;

class DeviceValueFormatter implements SliderFormatter {
    final ToneControlPanel owner;
    final RangeSetting setting;
    DeviceValueFormatter(ToneControlPanel owner, RangeSetting setting) {
        this.owner = owner;
        this.setting = setting;
    }
    @Override
    public String format(int i) {
        return owner.formatValue(i, setting.getStep());
    }
}
