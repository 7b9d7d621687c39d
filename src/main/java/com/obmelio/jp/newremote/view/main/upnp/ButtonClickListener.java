/*
 * Forwards every click on the view it is attached to to the owning CellActionHandler's
 * refreshView(), keeping no state of its own.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CellActionHandler owner;

    ButtonClickListener(CellActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.refreshView();
    }
}
