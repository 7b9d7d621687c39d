package com.obmelio.jp.newremote.discovery;

import java.util.TimerTask;

/**
 * I/O Wakeup ticker task.
 */
class WakeupTask extends TimerTask {
    /** Enclosing TcpConnection. */
    final TcpConnection owner;

    /**
     * Create an I/O Wakeup ticker for the specified parent.
     * @param owner parent connection
     */
    WakeupTask(TcpConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.wakeupTask = null;
        owner.wakeupRequested = true;

        // wake the selector when messages are pending
        if (owner.connected && owner.selectionKey != null) {
            if(owner.hasPending()) {
                owner.selector.wakeup();
            }
        }
    }
}
