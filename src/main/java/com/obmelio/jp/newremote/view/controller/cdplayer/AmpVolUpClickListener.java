/*
 * AmpPanel's volume-up button handler: each click calls volumeUp() on the panel's CapCommands.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpVolUpClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpVolUpClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.volumeUp(); }
}
