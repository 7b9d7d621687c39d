/*
 * Click handler for the CD player view that sends digit 8 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputEightClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputEightClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(8);
    }
}
