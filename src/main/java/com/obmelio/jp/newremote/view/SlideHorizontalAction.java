/*
 * Layout callback for a horizontal swap: view jumps to startX, then overlay slides to
 * overlayStartX and view slides to 0 side by side. When overlay's slide ends it leaves the
 * container; view's end reaches listener.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;
import android.widget.FrameLayout;

class SlideHorizontalAction implements ExternalAppUtils.LayoutCallback {
    final View view;
    final int startX;
    final View overlay;
    final int overlayStartX;
    final FrameLayout container;
    final ViewAnimator.FinishListener listener;

    SlideHorizontalAction(View view, int startX, View overlay, int overlayStartX, FrameLayout container, ViewAnimator.FinishListener listener) {
        this.view = view;
        this.startX = startX;
        this.overlay = overlay;
        this.overlayStartX = overlayStartX;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onLaidOut() {
        // Placed first because the translation animator reads the view's current translationX as
        // its start.
        view.setX(startX);
        ViewAnimator.translateXTo(overlay, overlayStartX, new OverlayRemoveListener(this));
        ViewAnimator.translateXTo(view, 0, new ChainedFinishListener(this));
    }
}
