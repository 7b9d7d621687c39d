/*
 * Deferred job that rebuilds the fragment's content; onChanged queues it when a renderer appears
 * or is lost.
 */
package com.obmelio.jp.newremote.view.main.upnp;

class RebuildContentTask implements Runnable {
    @Override
    public void run() {
        owner.rebuildContent();
    }
    final UpnpRendererFragment owner;
    RebuildContentTask(UpnpRendererFragment owner) {
        this.owner = owner;
    }

}
