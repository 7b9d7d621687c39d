/*
 * Click handler that sends pause through the CEC player panel's cecOps; the panel is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ListenerV implements View.OnClickListener {
    final CecPlayerPanel playerPanel;

    ListenerV(CecPlayerPanel cecplayerpanel)
    {
        playerPanel = cecplayerpanel;
    }

    @Override
    public void onClick(View view)
    {
        playerPanel.cecOps.pause();
    }
}
