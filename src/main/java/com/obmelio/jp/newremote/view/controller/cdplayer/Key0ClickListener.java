/*
 * Number key handler for a CecTvRemoteView: each click sends digit 0 through that view's
 * cecHelper, whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class Key0ClickListener implements View.OnClickListener {
    final CecTvRemoteView panel;

    Key0ClickListener(CecTvRemoteView cecTvRemoteView) {
        this.panel = cecTvRemoteView;
    }

    @Override
    public void onClick(View v) { this.panel.cecHelper.sendDigit(0); }
}
