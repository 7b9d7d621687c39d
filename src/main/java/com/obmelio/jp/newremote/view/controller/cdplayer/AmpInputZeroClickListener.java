/*
 * Click handler holding a CdPlayerRemoteView: each click sends the digit 0 through that view's
 * deviceState, whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class AmpInputZeroClickListener implements View.OnClickListener {
    final CdPlayerRemoteView amp;

    AmpInputZeroClickListener(CdPlayerRemoteView cdRemoteView) {
        this.amp = cdRemoteView;
    }

    @Override
    public void onClick(View v) { this.amp.deviceState.sendDigit(0); }
}
