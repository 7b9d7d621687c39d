/*
 * Animator update callback that writes each frame's Float to scaleY only, leaving scaleX as it is;
 * ViewAnimator.scaleYTo drives it from the view's current scaleY.
 */
package com.obmelio.jp.newremote.view;

import android.animation.ValueAnimator;
import android.view.View;

class ScaleYListener implements ValueAnimator.AnimatorUpdateListener {
    final ValueAnimator animator;
    final View view;

    ScaleYListener(ValueAnimator animator, View view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = ((Float)animator.getAnimatedValue()).floatValue();
        view.setScaleY(f);
    }
}
