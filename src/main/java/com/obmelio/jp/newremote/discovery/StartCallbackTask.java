package com.obmelio.jp.newremote.discovery;

class StartCallbackTask implements Runnable {
    /** Enclosing Connection. */
    final Connection owner;

    /**
     * Create a start callback task.
     * 
     * @param owner enclosing Connection
     */
    StartCallbackTask(Connection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onStarted();
    }
}
