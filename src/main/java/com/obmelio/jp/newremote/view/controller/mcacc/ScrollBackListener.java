/*
 * Click handler that calls setEachSelected(false) on its GraphController; ScrollForwardListener
 * makes the same call with true.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class ScrollBackListener implements View.OnClickListener {
    final GraphController host;

    ScrollBackListener(GraphController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.setEachSelected(false);
    }
}
