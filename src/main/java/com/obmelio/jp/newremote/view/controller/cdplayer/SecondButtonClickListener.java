/*
 * Click handler that calls rewind() on the cecOps of the CecPlayerPanel given at construction,
 * each time its view is tapped.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final CecPlayerPanel owner;

    SecondButtonClickListener(CecPlayerPanel instance) {
        owner = instance;
    }

    @Override
    public void onClick(View v) {
        owner.cecOps.rewind();
    }
}
