/*
 * Click handler for a CecTvRemoteView: each click calls up() on that view's cecHelper, and the
 * clicked view itself is ignored.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ActionClickListenerH implements View.OnClickListener {
    final CecTvRemoteView panel;

    ActionClickListenerH(CecTvRemoteView cecTvRemoteView) {
        this.panel = cecTvRemoteView;
    }

    @Override
    public void onClick(View _v) { this.panel.cecHelper.up(); }
}
