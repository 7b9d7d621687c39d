/*
 * Forwards a hint-icon click to the owning item's callback openDetails, doing nothing when the
 * callback is null; ListeningModeController and ToneController both use it.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ToneHintClickListener implements View.OnClickListener {
    final AudioItemView owner; 
    ToneHintClickListener(AudioItemView owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.openDetails();
        }
    }
}
