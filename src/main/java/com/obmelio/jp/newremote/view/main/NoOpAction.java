/*
 * Popup callback that does nothing when the popup's action fires; it only keeps the sleep-timer
 * action that created it.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class NoOpAction implements ActionCallback {
    final SleepTimerAction owner;

    NoOpAction(SleepTimerAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {}
}
