/*
 * Loads the stored equalizer levels into the ACE settings, then records one All Channel EQ
 * analytics event.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class EqLoadClickListener implements View.OnClickListener {

    final EqualizerController owner;

    EqLoadClickListener(EqualizerController me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.model.getAceSettings().loadLevels();
        owner.logAllChannelEq();
    }
}
