/*
 * Click handler that calls power() on the deviceState of the CdPlayerRemoteView passed at
 * construction, each time its view is clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final CdPlayerRemoteView owner;

    HeaderClickListener(CdPlayerRemoteView instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        owner.deviceState.power();
    }
}
