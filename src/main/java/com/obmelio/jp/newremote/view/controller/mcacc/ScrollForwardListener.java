/*
 * Click handler that calls setEachSelected(true) on its GraphController; ScrollBackListener makes
 * the same call with false.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class ScrollForwardListener implements View.OnClickListener {
    final GraphController host;

    ScrollForwardListener(GraphController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.setEachSelected(true);
    }
}
