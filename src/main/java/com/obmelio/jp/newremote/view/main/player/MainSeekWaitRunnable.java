/*
 * Runs when a CdPlayerView2 seek delay ends. It starts fast forward or rewind only while the
 * matching _WAIT state still holds, and otherwise does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

class MainSeekWaitRunnable implements Runnable {
    final CdPlayerView2 owner;

    MainSeekWaitRunnable(CdPlayerView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.seekState == CdPlayerView2.SeekState.FF_WAIT) {
            owner.cdState.startFastForward();
        } else if (owner.seekState == CdPlayerView2.SeekState.FR_WAIT) {
            owner.cdState.startRewind();
        }
    }
}
