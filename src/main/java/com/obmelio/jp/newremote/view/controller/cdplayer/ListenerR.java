/*
 * Click handler that sends display through the CEC player panel's cecOps; the panel is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ListenerR implements View.OnClickListener {
    final CecPlayerPanel playerPanel;

    ListenerR(CecPlayerPanel cecplayerpanel)
    {
        playerPanel = cecplayerpanel;
    }

    @Override
    public void onClick(View view)
    {
        playerPanel.cecOps.display();
    }
}
