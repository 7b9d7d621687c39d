/*
 * Forwards a click on the title view to the title bar's listener as onTitleClick; with no listener
 * set the click is dropped.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (titleBar.listener != null) {
            titleBar.listener.onTitleClick();
        }
    }
    final UpnpTitleCell titleBar;
    TitleBarClickListener(UpnpTitleCell titleBar) {
        this.titleBar = titleBar;
    }

}
