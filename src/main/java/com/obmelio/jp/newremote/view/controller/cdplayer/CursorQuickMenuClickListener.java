/*
 * Click handler that sends quick through the cursor view's OsdCommands; the view is fixed at
 * construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class CursorQuickMenuClickListener implements View.OnClickListener {
    final CursorRemoteView remoteView;

    CursorQuickMenuClickListener(CursorRemoteView cursorremotepanel)
    {
        remoteView = cursorremotepanel;
    }

    @Override
    public void onClick(View view)
    {
        remoteView.cursorHelper.quick();
    }
}
