/*
 * Toggles the owning DownloadingController's progress label between visible and invisible on each
 * run, so a repeating schedule makes the percentage blink.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.View;

/**
 * A task to let the progress label blink per call.
 */
class BlinkTask implements Runnable {

    final DownloadingController owner;
    BlinkTask(DownloadingController owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        int visibility = View.VISIBLE;
        if (owner.progressLabel.getVisibility() == View.VISIBLE) {
            visibility = View.INVISIBLE;
        }
        owner.progressLabel.setVisibility(visibility);
    }
}
