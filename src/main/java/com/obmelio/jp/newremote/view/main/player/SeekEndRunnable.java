/*
 * Ends a pending SEEK_WAIT: it always cancels timer slot 1, and only from SEEK_WAIT does it return
 * to NONE and refresh the shown time.
 */
package com.obmelio.jp.newremote.view.main.player;

class SeekEndRunnable implements Runnable {

    SeekEndRunnable(SeekController scrub) {
        seek = scrub;
    }

    public void run() {
        seek.timer.cancel(1);
        if (seek.seekPhase == SeekController.SeekPhase.SEEK_WAIT) {
            seek.seekPhase = SeekController.SeekPhase.NONE;
            seek.refreshTime();
        }
    }

    private final SeekController seek;
}
