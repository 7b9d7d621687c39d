/*
 * Finish callback for SlideVerticalAction: removes the overlay from the container when one was
 * given, then tells the caller's listener, so the caller already sees the overlay gone.
 */
package com.obmelio.jp.newremote.view;

class OverlayRemovalListener implements ViewAnimator.FinishListener {
    final SlideVerticalAction host;

    OverlayRemovalListener(SlideVerticalAction host) {
        this.host = host;
    }

    @Override
    public void onFinished(boolean finished) {
        if(host.overlay != null) host.container.removeView(host.overlay);
        if(host.listener != null) host.listener.onFinished(finished);
    }
}
