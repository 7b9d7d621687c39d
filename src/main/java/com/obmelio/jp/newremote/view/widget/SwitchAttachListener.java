/*
 * Forwards the window attach and detach events of the watched view to CustomSwitch.onViewAttached
 * and onViewDetached with the same view argument.
 */
package com.obmelio.jp.newremote.view.widget;

import android.view.View;

class SwitchAttachListener implements View.OnAttachStateChangeListener {
    final CustomSwitch switchView;

    SwitchAttachListener(CustomSwitch view) {
        switchView = view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        switchView.onViewAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        switchView.onViewDetached(v);
    }
}
