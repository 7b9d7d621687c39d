/*
 * Click handler for the CD player view that sends digit 5 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputFiveClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputFiveClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(5);
    }
}
