/*
 * Click handler that sends stop through the CEC player panel's cecOps; the panel is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ListenerU implements View.OnClickListener {
    final CecPlayerPanel playerPanel;

    ListenerU(CecPlayerPanel cecplayerpanel)
    {
        playerPanel = cecplayerpanel;
    }

    @Override
    public void onClick(View view)
    {
        playerPanel.cecOps.stop();
    }
}
