/*
 * Routes a click on the after button to the graph controller, which then plots the secondary
 * comparison data.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class AfterClickListener implements View.OnClickListener {

    final GraphController controller;

    AfterClickListener(GraphController owner) {
        this.controller = owner;
    }

    @Override
    public void onClick(View v) {
        this.controller.setBeforeSelected(false);
    }

}
