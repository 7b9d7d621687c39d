/*
 * Routes a click on the before button to the graph controller, which then plots the primary
 * comparison data.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class BeforeClickListener implements View.OnClickListener {

    final GraphController controller;

    BeforeClickListener(GraphController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View v) {
        this.controller.setBeforeSelected(true);
    }

}
