/*
 * Click handler for the CD player view that sends digit 0 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputZeroClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputZeroClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(0);
    }
}
