/*
 * Delayed task queued by sendToneValue that asks the controller's zone to refresh its inputs.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class ToneRefreshRunnable implements Runnable {
    final ToneController owner;
    ToneRefreshRunnable(ToneController owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.device.refreshInputs();
    }
}
