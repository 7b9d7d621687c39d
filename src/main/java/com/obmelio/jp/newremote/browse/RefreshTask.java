/*
 * A timer action for the Amazon Music handler. On each tick it adds items to the handler's open
 * level, then reports the change, so the notification already includes the new items.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class RefreshTask implements RepeatingTimer.TimerAction {
    final AmazonMusicHandler owner;

    RefreshTask(AmazonMusicHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.addItems();
        owner.notifyChanged();
    }
}
