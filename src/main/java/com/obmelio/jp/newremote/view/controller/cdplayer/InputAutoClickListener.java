/*
 * Click handler for the CD player view that calls plusTen on its deviceState; it ignores which
 * view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputAutoClickListener implements View.OnClickListener {
    final CdPlayerRemoteView remoteView;

    InputAutoClickListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.deviceState.plusTen();
    }
}
