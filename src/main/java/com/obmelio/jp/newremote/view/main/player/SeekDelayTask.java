/*
 * Runnable that puts a NowPlayingPanel into continuous winding: it clears the seeking flag, marks
 * a track change as pending, starts fast-forward or fast-rewind according to its flag, and
 * disables the next key if the panel has one.
 */
package com.obmelio.jp.newremote.view.main.player;

class SeekDelayTask implements Runnable {
    final NowPlayingPanel panel;
    final boolean forward;

    SeekDelayTask(NowPlayingPanel panel, boolean forward) {
        this.panel = panel;
        this.forward = forward;
    }

    @Override
    public void run() {
        panel.seeking = false;
        panel.pendingTrackChange = true;
        if (forward) {
            panel.player.fastForward();
        } else {
            panel.player.fastRewind();
        }
        if (panel.nextButton != null) {
            panel.nextButton.setEnabled(false);
        }
    }
}
