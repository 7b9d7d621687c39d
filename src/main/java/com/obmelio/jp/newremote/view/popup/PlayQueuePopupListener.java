/*
 * Reports the end of a PlayQueueShortcutPopup's exit animation to notifyDismissed, whether the
 * animation was cancelled or not.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ViewAnimator;

class PlayQueuePopupListener implements ViewAnimator.FinishListener {
    final PlayQueueShortcutPopup popup;

    PlayQueuePopupListener(PlayQueueShortcutPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFinished(boolean cancelled) {
        this.popup.notifyDismissed();
    }
}
