/*
 * AmpPanel's input-up button handler: each click calls slideUp() on the panel's CapCommands,
 * whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpInputUpClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpInputUpClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.slideUp(); }
}
