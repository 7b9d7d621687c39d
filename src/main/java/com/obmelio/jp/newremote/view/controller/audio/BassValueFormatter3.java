package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SlideBar;

class BassValueFormatter3 implements SlideBar.SliderFormatter {

    final ToneControlPanel panel;

    BassValueFormatter3(final ToneControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public String formatValue(final int value) {
        return this.panel.formatWithStep(value, this.panel.deviceInfo.getStep());
    }

}
