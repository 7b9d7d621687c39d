/*
 * Click handler that sends guide through the CEC TV view's cecHelper; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class GuideButtonClickListener implements View.OnClickListener {
    final CecTvRemoteView remoteView;

    GuideButtonClickListener(CecTvRemoteView cectvremotepanel)
    {
        remoteView = cectvremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cecHelper.guide();
    }
}
