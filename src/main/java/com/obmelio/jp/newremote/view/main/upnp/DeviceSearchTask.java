/*
 * Polling step for DeviceSearchView's timer: each run asks the UPnP registry to connect to the
 * zone's host, and on success cancels the timer and clears the shared field.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;

class DeviceSearchTask implements Runnable {
    final DeviceSearchView owner;

    DeviceSearchTask(DeviceSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (UpnpDeviceRegistry.getInstance().ensureConnected(this.owner.device.getHost())) {
             this.owner.timer.cancelAll();
             this.owner.timer = null;
        }
    }
}
