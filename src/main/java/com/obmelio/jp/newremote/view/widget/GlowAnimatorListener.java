/*
 * When the glow animation ends, clears the glow's fadeTask and starts a new fade; cancel, repeat
 * and start are ignored, though Animator.cancel also reports an end and so also reaches startFade.
 */
package com.obmelio.jp.newremote.view.widget;

import android.animation.Animator;

class GlowAnimatorListener implements Animator.AnimatorListener {
    final GlowController controller;

    GlowAnimatorListener(GlowController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.glow.fadeTask = null;
        controller.glow.startFade();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
