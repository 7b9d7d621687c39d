/*
 * Click handler that calls menu on the cursor view's OsdCommands; it backs the SETUP label on the
 * home key.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class CursorSetupClickListener implements View.OnClickListener {
    final CursorRemoteView remoteView;

    CursorSetupClickListener(CursorRemoteView cursorremotepanel)
    {
        remoteView = cursorremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cursorHelper.menu();
    }
}
