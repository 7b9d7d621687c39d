/*
 * Click handler that sends enter through the cursor view's OsdCommands; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class CursorEnterClickListener implements View.OnClickListener {
    final CursorRemoteView remoteView;

    CursorEnterClickListener(CursorRemoteView cursorremotepanel)
    {
        remoteView = cursorremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cursorHelper.enter();
    }
}
