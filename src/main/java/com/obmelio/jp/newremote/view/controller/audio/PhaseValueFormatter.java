/*
 * Formats the phase slider indicator as a decimal, right-aligned in two characters in the default
 * locale: 7 becomes " 7" and 16 stays "16".
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

import java.util.Locale;

class PhaseValueFormatter implements SeekBarBase.SliderFormatter {

    final PhaseControlPlusPanel panel;

    PhaseValueFormatter(final PhaseControlPlusPanel panel) {
        this.panel = panel;
    }

    @Override
    public String format(final int value) {
        return String.format(Locale.getDefault(), "%2d", value);
    }

}
