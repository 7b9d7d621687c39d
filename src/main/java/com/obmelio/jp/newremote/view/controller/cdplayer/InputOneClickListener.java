/*
 * Click handler for the CD player view that sends digit 1 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputOneClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputOneClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(1);
    }
}
