/*
 * Click handler that sends returnKey through the CEC player panel's cecOps; the panel is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ListenerT implements View.OnClickListener {
    final CecPlayerPanel playerPanel;

    ListenerT(CecPlayerPanel cecplayerpanel)
    {
        playerPanel = cecplayerpanel;
    }

    @Override
    public void onClick(View view)
    {
        playerPanel.cecOps.returnKey();
    }
}
