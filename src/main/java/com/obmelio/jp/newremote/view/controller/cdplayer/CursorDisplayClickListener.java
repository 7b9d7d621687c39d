/*
 * Click handler that forwards a press to the cursor view's OsdCommands by calling toggleDif on it.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class CursorDisplayClickListener implements View.OnClickListener {
    final CursorRemoteView remoteView;

    CursorDisplayClickListener(CursorRemoteView cursorremotepanel)
    {
        remoteView = cursorremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cursorHelper.toggleDif();
    }
}
