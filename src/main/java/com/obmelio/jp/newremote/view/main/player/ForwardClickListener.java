/*
 * Sends each click on the view it is attached to straight to the owning SeekController's transport
 * by calling forward().
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final SeekController owner;

    ForwardClickListener(SeekController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View view) {
        this.owner.transport.forward();
    }
}
