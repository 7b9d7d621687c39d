/*
 * Click handler that sends power through the CEC TV view's cecHelper; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PowerButtonClickListener implements View.OnClickListener {
    final CecTvRemoteView remoteView;

    PowerButtonClickListener(CecTvRemoteView cectvremotepanel)
    {
        remoteView = cectvremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cecHelper.power();
    }
}
