/*
 * Runs once the delay set by an item click ends, and calls the owning list view's showIndicator.
 */
package com.obmelio.jp.newremote.view.main.netusb;

class DelayedResetRunnable implements Runnable {
    final ItemClickListener listener;

    DelayedResetRunnable(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override public void run() {
        listener.fragment.showIndicator();
    }
}
