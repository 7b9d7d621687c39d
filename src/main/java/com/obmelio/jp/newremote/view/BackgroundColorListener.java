/*
 * Animator update callback that paints the view's background with each frame's color; ViewAnimator
 * drives it with an ArgbEvaluator, whose values are packed ARGB Integers.
 */
package com.obmelio.jp.newremote.view;

import android.animation.ValueAnimator;
import android.view.View;

class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;
    final ValueAnimator animator;

    BackgroundColorListener(View view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setBackgroundColor((Integer) animator.getAnimatedValue());
    }
}
