/*
 * Click handler for a CecTvRemoteView: each click calls left() on that view's cecHelper, and the
 * clicked view itself is ignored.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class ActionClickListenerF implements View.OnClickListener {
    final CecTvRemoteView panel;

    ActionClickListenerF(CecTvRemoteView cecTvRemoteView) {
        this.panel = cecTvRemoteView;
    }

    @Override
    public void onClick(View _v) { this.panel.cecHelper.left(); }
}
