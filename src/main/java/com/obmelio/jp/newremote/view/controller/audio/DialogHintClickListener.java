/*
 * Forwards a hint-icon click to the panel's item callback through openDetails; when the panel has
 * no callback the click does nothing.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class DialogHintClickListener implements View.OnClickListener {
    final PhaseControlPlusPanel owner; 
    DialogHintClickListener(PhaseControlPlusPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.openDetails();
        }
    }
}
