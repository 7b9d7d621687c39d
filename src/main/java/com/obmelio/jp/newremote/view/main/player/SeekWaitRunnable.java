/*
 * Scheduled by CdPlayerView.startSeek to run 1500 ms later. It starts fast forward or rewind only
 * if the matching _WAIT state still holds, and does nothing in NONE, FF or FR.
 */
package com.obmelio.jp.newremote.view.main.player;

class SeekWaitRunnable implements Runnable {
    final CdPlayerView owner;

    SeekWaitRunnable(CdPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.seekState == CdPlayerView.SeekState.FF_WAIT) {
            owner.cdModel.startFastForward();
        } else if (owner.seekState == CdPlayerView.SeekState.FR_WAIT) {
            owner.cdModel.startRewind();
        }
    }
}
