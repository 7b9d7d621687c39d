/*
 * Click handler for the CD player view that sends digit 3 through its deviceState, whatever view
 * was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputThreeClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputThreeClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.sendDigit(3);
    }
}
