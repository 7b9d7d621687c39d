package com.obmelio.jp.newremote.view.widget;

/** Fades the slide bar's glow out after the finger has left it. */
class GlowUpdateListener implements Runnable {
    final StepSlideBarGlow bar;

    GlowUpdateListener(StepSlideBarGlow bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.glowAlpha = Math.max(0, bar.glowAlpha - 10);
        bar.highlightDrawable.mutate().setAlpha(bar.glowAlpha);
        bar.invalidate();
        if (bar.glowAlpha == 0) {
            bar.glowAnimator.cancel(0);
        }
    }
}
