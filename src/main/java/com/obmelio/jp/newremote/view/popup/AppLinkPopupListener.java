package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ViewAnimator;

/**
 * Completes a dismissal once the hide animation ends, whether or not it was cancelled, so the
 * popup is never left half-closed.
 */
class AppLinkPopupListener implements ViewAnimator.FinishListener {
    final GroupControlPopup popup;

    AppLinkPopupListener(GroupControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFinished(boolean cancelled) {
        // Runs after the fade-out so the view is removed only once it is invisible.
        this.popup.notifyDismissed();
    }
}
