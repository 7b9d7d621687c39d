/*
 * Copies each animation frame's value into the glow's alpha and asks for a redraw; the cast needs
 * an animator that produces Integer values, such as one from ofInt.
 */
package com.obmelio.jp.newremote.view.widget;

import android.animation.ValueAnimator;

class GlowAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final GlowController controller;

    GlowAlphaUpdater(GlowController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        controller.glow.alpha = (Integer) value.getAnimatedValue();
        controller.glow.postInvalidate();
    }
}
