package com.obmelio.jp.newremote.discovery;

/**
 * Runs the clear callback of a Connection.
 */
class ClearCallbackTask implements Runnable {
    /** Enclosing Connection. */
    final Connection owner;

    /**
     * Create a clear callback task.
     * 
     * @param owner enclosing Connection
     */
    ClearCallbackTask(Connection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onCleared();
    }
}
