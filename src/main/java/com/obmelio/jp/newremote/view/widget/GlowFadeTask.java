/*
 * Each run lowers the glow's alpha by 10, applies it to a mutated thumb and redraws, e.g. 25, 15,
 * 5, then -5 clamped to 0, where it cancels the animator.
 */
package com.obmelio.jp.newremote.view.widget;

class GlowFadeTask implements Runnable {
    GlowFadeTask(LineGlow glow) {
        this.glow = glow;
    }

    @Override
    public void run() {
        glow.alpha = glow.alpha - 10;
        glow.thumb.mutate().setAlpha(glow.alpha);
        glow.invalidate();
        if (glow.alpha <= 0) {
            glow.alpha = 0;
            glow.thumb.mutate().setAlpha(glow.alpha);
            glow.animator.cancel(0);
        }
    }

    final LineGlow glow;
}
