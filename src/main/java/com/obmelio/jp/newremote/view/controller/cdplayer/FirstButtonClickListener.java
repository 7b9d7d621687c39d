/*
 * Click handler that calls skipBackward() on the cecOps of the CecPlayerPanel it was built with,
 * each time its view is tapped.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {
    final CecPlayerPanel owner;

    FirstButtonClickListener(CecPlayerPanel instance) {
        owner = instance;
    }

    @Override
    public void onClick(View v) {
        owner.cecOps.skipBackward();
    }
}
