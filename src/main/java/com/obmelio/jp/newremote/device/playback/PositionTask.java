/*
 * Carries one position from DmrDelegate so ConnectionManager.onPositionChanged runs from its
 * handler's queue.
 */
package com.obmelio.jp.newremote.device.playback;

class PositionTask implements Runnable {
    final DmrDelegate owner;
    final int position;

    PositionTask(DmrDelegate owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.renderer.onPositionChanged(position);
    }
}
