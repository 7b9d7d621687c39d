/*
 * Timer action that asks the owning RetryRunnable's owner's client to reload that owner's URL with
 * the same callback.
 */
package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RetryRunnableAction implements RepeatingTimer.TimerAction {
    final RetryRunnable owner;

    RetryRunnableAction(RetryRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.client.reload(owner.owner.url, owner.owner.callback);
    }
}
