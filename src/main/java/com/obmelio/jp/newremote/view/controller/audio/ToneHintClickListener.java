package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class ToneHintClickListener implements View.OnClickListener {
    final ToneControlPanel owner; 
    ToneHintClickListener(ToneControlPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.hintListener != null) {
            owner.hintListener.openDetails();
        }
    }
}
