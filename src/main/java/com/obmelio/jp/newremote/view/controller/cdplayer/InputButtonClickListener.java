/*
 * Click handler that sends input through the CEC TV view's cecHelper; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class InputButtonClickListener implements View.OnClickListener {
    final CecTvRemoteView remoteView;

    InputButtonClickListener(CecTvRemoteView cectvremotepanel)
    {
        remoteView = cectvremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cecHelper.input();
    }
}
