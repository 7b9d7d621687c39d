/*
 * Click listener that calls setChannelSelected(false), selecting the after button and redrawing
 * the graph when the state changes.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class DisableTabClickListener implements View.OnClickListener {
    final GroupDelayPage page;

    DisableTabClickListener(GroupDelayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.setChannelSelected(false);
    }
}
