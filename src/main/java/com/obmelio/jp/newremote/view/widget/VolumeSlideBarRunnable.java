/*
 * Runnable that calls tickLimit on the held VolumeSlideBar each time it runs.
 */
package com.obmelio.jp.newremote.view.widget;

class VolumeSlideBarRunnable implements Runnable {
    final VolumeSlideBar slideBar;

    VolumeSlideBarRunnable(VolumeSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void run() {
        slideBar.tickLimit();
    }
}
