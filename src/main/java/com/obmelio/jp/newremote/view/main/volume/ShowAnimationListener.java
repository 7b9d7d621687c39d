/*
 * Runs when the popup's show slide ends and only passes the completed flag on to the optional
 * caller callback. Unlike the hide path, it does not notify the popup.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.view.ViewAnimator;

class ShowAnimationListener implements ViewAnimator.FinishListener {

    final VolumePopupView popup;
    final ViewAnimator.FinishListener callback;

    ShowAnimationListener(VolumePopupView popup, ViewAnimator.FinishListener callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void onFinished(boolean completed) {
        if (this.callback != null) {
            this.callback.onFinished(completed);
        }
    }
}
