/*
 * Slider indicator text for a speaker level cell; it ignores the passed value and returns the
 * model's formatted level for the channel.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class ValueLabelProvider implements SeekBarBase.SliderFormatter {

    final SpeakerLevelCell2 owner;

    ValueLabelProvider(SpeakerLevelCell2 me) {
        this.owner = me;
    }

    @Override
    public String format(int value) {
        return owner.model.getTclSettings().formatLevel(owner.channel);
    }
}
