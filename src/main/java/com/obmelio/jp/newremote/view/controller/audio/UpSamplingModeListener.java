/*
 * On click, sets this button's upsampling mode on the zone, then notifies the parent so the action
 * is reported.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;

class UpSamplingModeListener implements View.OnClickListener {
    final UpSamplingView owner;
    final Zone.UpsamplingMode mode;

    UpSamplingModeListener(UpSamplingView owner, Zone.UpsamplingMode mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        owner.settings.setUpsampling(mode);
        owner.notifyParent();
    }
}
