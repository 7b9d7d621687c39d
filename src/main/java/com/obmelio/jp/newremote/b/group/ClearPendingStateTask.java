/*
 * Timer action that, when run, clears the owning OutputChannel's createTimer and groupOwner
 * fields, dropping its pending group state.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.util.RepeatingTimer;

class ClearPendingStateTask implements RepeatingTimer.TimerAction {

    final OutputChannel owner;

    ClearPendingStateTask(OutputChannel owner) { this.owner = owner; }

    @Override
    public void run() {
        owner.createTimer = null;
        owner.groupOwner = null;
    }
}
