/*
 * AmpPanel's volume-down button handler: each click calls volumeDown() on the panel's CapCommands.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpVolDownClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpVolDownClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.volumeDown(); }
}
