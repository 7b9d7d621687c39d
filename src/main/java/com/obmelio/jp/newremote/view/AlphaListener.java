/*
 * Animator update callback that copies the animator's current Float value onto the view's alpha
 * each frame; ViewAnimator pairs it with ValueAnimator.ofFloat, which is what makes the cast hold.
 */
package com.obmelio.jp.newremote.view;

import android.animation.ValueAnimator;
import android.view.View;

class AlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;
    final ValueAnimator animator;

    AlphaListener(View view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setAlpha(((Float) animator.getAnimatedValue()).floatValue());
    }
}
