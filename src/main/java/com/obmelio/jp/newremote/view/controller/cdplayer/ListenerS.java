/*
 * Click handler that sends menu through the CEC player panel's cecOps; the panel is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ListenerS implements View.OnClickListener {
    final CecPlayerPanel playerPanel;

    ListenerS(CecPlayerPanel cecplayerpanel)
    {
        playerPanel = cecplayerpanel;
    }

    @Override
    public void onClick(View view)
    {
        playerPanel.cecOps.menu();
    }
}
