/*
 * Click handler for a CursorRemoteView: each click calls menu() on that view's cursorHelper,
 * whatever view was clicked.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SubPanelClickListenerH implements View.OnClickListener {
    final CursorRemoteView panel;

    SubPanelClickListenerH(CursorRemoteView cursorRemoteView) {
        this.panel = cursorRemoteView;
    }

    @Override
    public void onClick(View _v) { this.panel.cursorHelper.menu(); }
}
