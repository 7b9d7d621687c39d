/*
 * Queued by onSelected; refreshes the registered room only if that same empty view is still the
 * fragment's current content, and otherwise does nothing.
 */
package com.obmelio.jp.newremote.view.main.upnp;

class StopRendererTask implements Runnable {
    @Override
    public void run() {
        if (owner.currentContent == target) {
            owner.deviceManager.getHost().registerRoom().refresh();
        }
    }
    final UpnpRendererFragment owner;
    final UpnpEmptyView target;
    StopRendererTask(UpnpRendererFragment owner, UpnpEmptyView target) {
        this.owner = owner;
        this.target = target;
    }

}
