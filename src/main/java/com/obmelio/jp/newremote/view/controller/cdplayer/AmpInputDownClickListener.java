/*
 * AmpPanel's input-down button handler: each click calls slideDown() on the panel's CapCommands,
 * whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpInputDownClickListener implements View.OnClickListener {
    final AmpPanel panel;

    AmpInputDownClickListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onClick(View v) { this.panel.ampOps.slideDown(); }
}
