/*
 * Click handler for the CD player view that sends digit 6 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputSixClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputSixClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(6);
    }
}
