/*
 * Turns the owning panel's pcp-fixed setting off when clicked, then refreshes the panel so it
 * shows the new state.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class AvDirectOffClickListener implements View.OnClickListener {
    final PhaseControlPlusPanel owner; 
    AvDirectOffClickListener(PhaseControlPlusPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.settings.setPcpFixed(false);
        owner.refresh();
    }
}
