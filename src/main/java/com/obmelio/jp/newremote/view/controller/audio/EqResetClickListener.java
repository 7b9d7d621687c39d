/*
 * Click handler that resets the ACE equalizer settings of the owner's model; no analytics event is
 * logged here.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class EqResetClickListener implements View.OnClickListener {

    final EqualizerController owner;

    EqResetClickListener(EqualizerController me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.model.getAceSettings().reset();
    }
}
