package com.obmelio.jp.newremote.discovery;

/**
 * Runs the device callback of a Connection.
 */
class DeviceCallbackTask implements Runnable {
    /** Enclosing Connection. */
    final Connection owner;

    /**
     * Create a device callback task.
     * 
     * @param owner enclosing Connection
     */
    DeviceCallbackTask(Connection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onDevice(owner.device);
    }
}
