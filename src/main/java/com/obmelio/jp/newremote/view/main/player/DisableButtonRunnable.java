/*
 * When run, clears a NetusbPlaybackView's seeking flag, marks playback to resume later, and starts
 * a fast seek in one direction while disabling that direction's button.
 */
package com.obmelio.jp.newremote.view.main.player;

class DisableButtonRunnable implements Runnable {
    final NetusbPlaybackView panel;
    final boolean enabled;

    DisableButtonRunnable(NetusbPlaybackView panel, boolean enabled) {
        this.panel = panel;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        panel.seeking = false;
        panel.pendingResume = true;
        // True selects rewind with the previous button, and false selects forward with the next
        // button.
        if (enabled) {
            panel.playbackManager.fastRewind();
            panel.prevButton.setEnabled(false);
        } else {
            panel.playbackManager.fastForward();
            panel.nextButton.setEnabled(false);
        }

    }
}
