/*
 * Click handler that sends enter through the CEC TV view's cecHelper; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class EnterButtonClickListener implements View.OnClickListener {
    final CecTvRemoteView remoteView;

    EnterButtonClickListener(CecTvRemoteView cectvremotepanel)
    {
        remoteView = cectvremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cecHelper.enter();
    }
}
