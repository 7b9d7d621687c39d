/*
 * Click listener that calls setChannelSelected(true), selecting the before button and redrawing
 * the graph when the state changes.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class EnableTabClickListener implements View.OnClickListener {
    final GroupDelayPage page;

    EnableTabClickListener(GroupDelayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.setChannelSelected(true);
    }
}
