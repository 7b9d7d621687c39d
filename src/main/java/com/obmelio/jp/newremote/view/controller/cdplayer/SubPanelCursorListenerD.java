/*
 * Cursor pad delegate for a CursorRemoteView: each onHighlight callback from the CursorView calls
 * right() on the view's cursorHelper.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import com.obmelio.jp.newremote.view.widget.CursorView;

class SubPanelCursorListenerD implements CursorView.CursorViewListener {
    final CursorRemoteView panel;

    SubPanelCursorListenerD(CursorRemoteView cursorRemoteView) {
        this.panel = cursorRemoteView;
    }

    @Override
    public void onHighlight() { this.panel.cursorHelper.right(); }
}
