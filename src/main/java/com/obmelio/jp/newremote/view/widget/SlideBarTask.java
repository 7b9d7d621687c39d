/*
 * On each timer run, posts a CompletionRunnable through the slide bar's handler, onto that
 * handler's thread.
 */
package com.obmelio.jp.newremote.view.widget;

import java.util.TimerTask;

class SlideBarTask extends TimerTask {
    final VolumeSlideBar slideBar;

    SlideBarTask(VolumeSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void run() {
        slideBar.handler.post(new CompletionRunnable(this));
    }
}
