/*
 * Forwards a view's window attach and detach events to the VolumeSlideBar's onAttached and
 * onDetached, passing along the view whose state changed.
 */
package com.obmelio.jp.newremote.view.widget;

import android.view.View;

class VolumeSlideBarAttachListener implements View.OnAttachStateChangeListener {
    final VolumeSlideBar slideBar;

    VolumeSlideBarAttachListener(VolumeSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        slideBar.onAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        slideBar.onDetached(v);
    }
}
