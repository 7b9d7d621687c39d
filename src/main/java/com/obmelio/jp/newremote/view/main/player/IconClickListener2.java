/*
 * Asks the CastMessageView's detail to refresh when its icon is tapped, and does nothing if the
 * panel has no detail.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class IconClickListener2 implements View.OnClickListener {
    final CastMessageView owner;

    IconClickListener2(CastMessageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getDetail() != null)
            owner.getDetail().onRefresh();
    }
}
