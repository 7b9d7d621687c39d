/*
 * Relays a view's window attach and detach callbacks to the owning InflatedPanel's onAttached and
 * onDetached hooks, passing the view through.
 */
package com.obmelio.jp.newremote.view.widget;

import android.view.View;

class AttachForwarder implements View.OnAttachStateChangeListener {
    final InflatedPanel owner;

    AttachForwarder(InflatedPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        owner.onAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        owner.onDetached(v);
    }
}
