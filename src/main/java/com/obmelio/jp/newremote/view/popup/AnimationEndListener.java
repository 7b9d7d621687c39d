/*
 * Forwards the end of a view animation to a NumberSelectPopup, so that NumberSelectPopup.hide can
 * call notifyDismissed only after its slide-out has run.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ViewAnimator;

class AnimationEndListener implements ViewAnimator.FinishListener {
    final NumberSelectPopup owner;

    AnimationEndListener(NumberSelectPopup numberSelectPopup) {
        this.owner = numberSelectPopup;
    }

    @Override
    public void onFinished(boolean finished) {
        // The finished flag is not consulted, so notifyDismissed runs on every callback.
        owner.notifyDismissed();
    }
}
