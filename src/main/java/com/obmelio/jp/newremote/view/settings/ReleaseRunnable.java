/*
 * Delayed task that asks the colour theme cell, reached through its click listener, to refresh its
 * colours.
 */
package com.obmelio.jp.newremote.view.settings;

class ReleaseRunnable implements Runnable {
    final ZoneInputClickListener owner;

    ReleaseRunnable(ZoneInputClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshColors();
    }
}
