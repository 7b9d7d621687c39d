/*
 * AmpPanel's power button handler: each click calls togglePower() on the panel's CapCommands.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpPowerClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpPowerClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.togglePower(); }
}
