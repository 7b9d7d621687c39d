/*
 * Runnable that reports an empty result by calling onEmpty on the owning handler's listener.
 */
package com.obmelio.jp.newremote.update;

class DeliverEmptyTask implements Runnable {
    final TimeoutHandler owner;

    DeliverEmptyTask(TimeoutHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listener.onEmpty();
    }
}
