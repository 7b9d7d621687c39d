/*
 * Forwards a click on the title view to the view's listener as onTitleTap, and does nothing when
 * no listener is set.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NetUsbTitleView owner;

    CloseClickListener(NetUsbTitleView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onTitleTap();
        }
    }
}
