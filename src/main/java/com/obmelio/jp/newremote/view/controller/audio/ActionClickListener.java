/*
 * Forwards a click to the owning DiracSlotView's callback by calling openDetails, and does nothing
 * while that callback is null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final DiracSlotView owner;

    ActionClickListener(DiracSlotView me) {
        this.owner = me;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.openDetails();
        }
    }

}
