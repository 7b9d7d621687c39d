/*
 * Turns the owning panel's pcp-fixed setting on when clicked, then refreshes the panel so it
 * reflects the change.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class AvDirectOnClickListener implements View.OnClickListener {
    final PhaseControlPlusPanel owner; 
    AvDirectOnClickListener(PhaseControlPlusPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.settings.setPcpFixed(true);
        owner.refresh();
    }
}
