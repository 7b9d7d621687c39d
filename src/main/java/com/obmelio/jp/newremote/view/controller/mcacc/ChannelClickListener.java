/*
 * On click, puts the graph controller in channel mode; rows, picker pages and plot are rebuilt
 * only if that changes.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class ChannelClickListener implements View.OnClickListener {

    final GraphController controller;

    ChannelClickListener(GraphController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View v) {
        this.controller.setChannelSelected(true);
    }

}
