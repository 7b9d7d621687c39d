/*
 * Layout callback that slides view up from below: it pushes view down by the container's height
 * and animates translationY back to 0, after which OverlayRemovalListener removes overlay and
 * notifies listener.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;
import android.widget.FrameLayout;

class SlideVerticalAction implements ExternalAppUtils.LayoutCallback {
    final View view;
    final FrameLayout container;
    final View overlay;
    final ViewAnimator.FinishListener listener;

    SlideVerticalAction(View view, FrameLayout container, View overlay, ViewAnimator.FinishListener listener) {
        this.view = view;
        this.container = container;
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public void onLaidOut() {
        // Read here, after layout, so the height is known; with a height of 1920 the view starts
        // 1920 pixels below its resting place.
        view.setTranslationY((float)container.getHeight());
        ViewAnimator.translateYToWithCallback(view, 0, new OverlayRemovalListener(this));
    }
}
