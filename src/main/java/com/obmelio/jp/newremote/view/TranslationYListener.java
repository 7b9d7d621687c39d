/*
 * Animator update callback that copies each frame's Integer from ViewAnimator's ofInt animator to
 * translationY, so the view moves in whole pixels.
 */
package com.obmelio.jp.newremote.view;

import android.animation.ValueAnimator;
import android.view.View;

class TranslationYListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;
    final ValueAnimator animator;

    TranslationYListener(View view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setTranslationY(((Integer)animator.getAnimatedValue()).intValue());

    }
}
