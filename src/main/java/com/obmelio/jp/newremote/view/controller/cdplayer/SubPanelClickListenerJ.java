/*
 * Click handler for a CursorRemoteView: each click calls exit() on that view's cursorHelper,
 * whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SubPanelClickListenerJ implements View.OnClickListener {
    final CursorRemoteView panel;

    SubPanelClickListenerJ(CursorRemoteView cursorRemoteView) {
        this.panel = cursorRemoteView;
    }

    @Override
    public void onClick(View _v) { this.panel.cursorHelper.exit(); }
}
