/*
 * On click, puts the graph controller in frequency mode; rows, picker pages and plot are rebuilt
 * only if the mode changed.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class FrequencyClickListener implements View.OnClickListener {
    final GraphController controller;

    FrequencyClickListener(GraphController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View v) {
        this.controller.setChannelSelected(false);
    }
}
