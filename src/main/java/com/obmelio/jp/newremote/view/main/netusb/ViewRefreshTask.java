package com.obmelio.jp.newremote.view.main.netusb;


/**
 * Asks the NetUSB controller of the fragment to refresh.
 */
class ViewRefreshTask implements Runnable {
    final NetUsbFragment view;

    ViewRefreshTask(NetUsbFragment owner) {
        view = owner;
    }

    @Override
    public void run() {
        // The manager is read from the fragment when the task runs.
        view.netUsbManager.refresh();
    }
}
