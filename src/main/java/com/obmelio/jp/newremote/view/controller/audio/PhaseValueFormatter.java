package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SlideBar;

import java.util.Locale;

class PhaseValueFormatter implements SlideBar.SliderFormatter {

    final PhaseControlPlusPanel panel;

    PhaseValueFormatter(final PhaseControlPlusPanel panel) {
        this.panel = panel;
    }

    @Override
    public String formatValue(final int value) {
        return String.format(Locale.getDefault(), "%2d", Integer.valueOf(value));
    }

}
