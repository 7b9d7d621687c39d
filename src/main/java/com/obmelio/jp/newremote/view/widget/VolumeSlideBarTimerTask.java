package com.obmelio.jp.newremote.view.widget;

import java.util.TimerTask;

/** End of the hold time after a drag: the bar shows the receiver's value again. */
class VolumeSlideBarTimerTask extends TimerTask {
    final VolumeSlideBar slideBar;

    VolumeSlideBarTimerTask(VolumeSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void run() {
        slideBar.handler.post(() -> {
            slideBar.holdTimer = null;
            slideBar.updateLayout();
            slideBar.invalidate();
        });
    }
}
