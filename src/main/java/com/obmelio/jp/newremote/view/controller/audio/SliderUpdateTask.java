/*
 * Delayed task that asks the owning speaker level cell's zone to refresh its speaker values.
 */
package com.obmelio.jp.newremote.view.controller.audio;

class SliderUpdateTask implements Runnable {
    final SpeakerLevelCell owner;

    SliderUpdateTask(SpeakerLevelCell owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.deviceState.refreshSpeakers();
    }
}
