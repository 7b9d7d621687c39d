/*
 * Click handler that forwards a tap to the SelectorTitleView's clickListener by calling
 * onItemClicked, and ignores the tap when no listener is set.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ButtonActionClickListener implements View.OnClickListener {
    final SelectorTitleView host;

    ButtonActionClickListener(SelectorTitleView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.clickListener != null) {
            host.clickListener.onItemClicked();
        }
    }
}
