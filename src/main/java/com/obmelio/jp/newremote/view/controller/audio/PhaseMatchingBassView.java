/*
 * On/off cell for the zone's phase matching bass setting: the SwitchCell base reads the shown
 * state through isChecked and passes changes to setOn, both backed by deviceState.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class PhaseMatchingBassView extends SwitchCell {

    PhaseMatchingBassView(final Context context, final Zone settings) {
        super(context, settings);
    }

    @Override
    void setOn(final boolean enabled) {
        this.deviceState.setPhaseMatchingBass(enabled);
    }

    @Override
    boolean isChecked() {
        return this.deviceState.isPhaseMatchingBass();
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.phaseMatchingBass);
    }

}
