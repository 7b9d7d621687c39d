/*
 * When run, starts a fast forward or fast rewind on the controller's player, according to which
 * wait phase the SeekController is in; in any other phase it does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

class FastSeekRunnable implements Runnable {

    FastSeekRunnable(SeekController fastSeek) {
        seek = fastSeek;
    }

    public void run() {
        if (seek.seekPhase == SeekController.SeekPhase.FF_WAIT) {
            seek.player.fastForward();

        } else if (seek.seekPhase == SeekController.SeekPhase.FR_WAIT) {
            seek.player.fastRewind();
        }
    }

    private final SeekController seek;
}
