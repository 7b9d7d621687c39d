/*
 * Forwards a click on the title bar's right button to the NetUsbTitleView's current listener, and
 * ignores it when none is set.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class RightButtonListener implements View.OnClickListener {
    final NetUsbTitleView titleView;

    RightButtonListener(NetUsbTitleView titleView) {
        this.titleView = titleView;
    }

    @Override public void onClick(View v) {
        if (titleView.listener != null) {
            titleView.listener.onRightClick();
        }
    }
}
