/*
 * Timer action that refetches the same URL with the same callback through replaceImage, which
 * first cancels the loader's current timer.
 */
package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryCounterAction implements RepeatingTimer.TimerAction {
    final RetryCounter owner;

    RetryCounterAction(RetryCounter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.loader.replaceImage(owner.owner.url, owner.owner.callback);
    }
}
