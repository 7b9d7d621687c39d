/*
 * Click handler for a CecTvRemoteView: each click calls right() on that view's cecHelper, and the
 * clicked view itself is ignored.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ActionClickListenerG implements View.OnClickListener {
    final CecTvRemoteView panel;

    ActionClickListenerG(CecTvRemoteView cecTvRemoteView) {
        this.panel = cecTvRemoteView;
    }

    @Override
    public void onClick(View _v) { this.panel.cecHelper.right(); }
}
