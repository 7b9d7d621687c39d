/*
 * Finish callback for the incoming view in SlideHorizontalAction; it passes the finished flag on
 * to the caller's listener, which may be null.
 */
package com.obmelio.jp.newremote.view;

class ChainedFinishListener implements ViewAnimator.FinishListener {
    final SlideHorizontalAction slideAction;

    ChainedFinishListener(SlideHorizontalAction slideAction) {
        this.slideAction = slideAction;
    }

    @Override
    public void onFinished(boolean finished) {
        if(slideAction.listener != null) {
            slideAction.listener.onFinished(finished);
        }
    }
}
