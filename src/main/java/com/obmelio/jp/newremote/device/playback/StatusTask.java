/*
 * Carries one status value from DmrDelegate so ConnectionManager.onStatusChanged runs from its
 * handler's queue.
 */
package com.obmelio.jp.newremote.device.playback;

class StatusTask implements Runnable {
    final DmrDelegate owner;
    final int status;

    StatusTask(DmrDelegate owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        owner.renderer.onStatusChanged(status);
    }
}
