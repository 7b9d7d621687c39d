/*
 * Finish callback for the outgoing view in SlideHorizontalAction; it removes slideAction.overlay
 * from the container whether the slide ended or was canceled, and notifies no one.
 */
package com.obmelio.jp.newremote.view;

class OverlayRemoveListener implements ViewAnimator.FinishListener {
    final SlideHorizontalAction slideAction;

    OverlayRemoveListener(SlideHorizontalAction slideAction) {
        this.slideAction = slideAction;
    }

    @Override
    public void onFinished(boolean finished) {
        slideAction.container.removeView(slideAction.overlay);
    }
}
