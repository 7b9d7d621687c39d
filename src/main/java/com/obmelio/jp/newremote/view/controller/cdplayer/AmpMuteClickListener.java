/*
 * AmpPanel's mute button handler: each click calls toggleAmt() on the panel's CapCommands.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpMuteClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpMuteClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.toggleAmt(); }
}
