/*
 * Runnable that asks the owning controller's zone model to refresh its inputs when the timer
 * fires.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class BassRefreshTask implements Runnable {

    final BassToneController owner;

    BassRefreshTask(BassToneController me) {
        this.owner = me;
    }

    @Override
    public void run() {
        owner.audioModel.refreshInputs();
    }
}
