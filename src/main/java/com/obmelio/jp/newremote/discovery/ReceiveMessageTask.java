package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.audio.discovery.message.Message;

/**
 * Runs the receive callback of a Connection.
 */
class ReceiveMessageTask implements Runnable {
    /** Enclosing Connection. */
    final Connection owner;
    /** Received message. */
    final Message message;

    /**
     * Create a receive callback task.
     * 
     * @param owner parent connection
     * @param message received message object
     */
    ReceiveMessageTask(Connection owner, Message message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.isReady()) {
            owner.callback.onMessage(message);
        }
    }
}
