/*
 * Formats a level slider value through the owner's formatValue with the speaker level's step; for
 * example, step 0.5 and value 3 give "+1.5".
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class LevelSliderFormatter implements SeekBarBase.SliderFormatter {

    final SpeakerLevelCell owner;

    LevelSliderFormatter(SpeakerLevelCell me) {
        this.owner = me;
    }

    @Override
    public String format(int value) {
        return owner.formatValue(value, owner.speakerLevel.getStep());
    }
}
