/*
 * Click handler that sends the current ACE equalizer levels to the device through the owner's
 * model.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class EqSaveClickListener implements View.OnClickListener {

    final EqualizerController owner;

    EqSaveClickListener(EqualizerController me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        owner.model.getAceSettings().sendToDevice();
    }
}
