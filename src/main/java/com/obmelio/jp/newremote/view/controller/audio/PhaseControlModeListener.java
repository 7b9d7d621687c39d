/*
 * Click handler for one phase-control mode button: it writes its fixed mode to the owner's zone,
 * then calls the owner's notifyParent.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;

class PhaseControlModeListener implements View.OnClickListener {
    final PhaseControlView owner;
    final Zone.ToggleMode mode;

    PhaseControlModeListener(PhaseControlView owner, Zone.ToggleMode mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        owner.settings.setPhaseControlMode(mode);
        owner.notifyParent();
    }
}
