/*
 * Click handler that sends home through the cursor view's OsdCommands; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class CursorHomeStatusClickListener implements View.OnClickListener {
    final CursorRemoteView remoteView;

    CursorHomeStatusClickListener(CursorRemoteView cursorremotepanel)
    {
        remoteView = cursorremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cursorHelper.home();
    }
}
