/*
 * Runs when the popup's hide slide ends. It first tells the popup it was dismissed, then passes
 * the completed flag to an optional caller callback, so the popup is marked dismissed even when no
 * callback is given.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.view.ViewAnimator;

class HideAnimationListener implements ViewAnimator.FinishListener {

    final VolumePopupView popup;
    final ViewAnimator.FinishListener callback;

    HideAnimationListener(VolumePopupView popup, ViewAnimator.FinishListener callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void onFinished(boolean completed) {
        this.popup.notifyDismissed();
        if (this.callback != null) {
            this.callback.onFinished(completed);
        }
    }
}
