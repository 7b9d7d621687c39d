/*
 * Click handler for the PhaseControlView hint icon: it forwards the click to the owner's callback
 * openDetails, and does nothing while that callback is null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class SettingHintClickListener2 implements View.OnClickListener {

    final PhaseControlView owner;

    SettingHintClickListener2(PhaseControlView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (this.owner.callback != null) {
            this.owner.callback.openDetails();
        }
    }

}
