/*
 * Background task that writes back the defaults of the three last-device keys, so getLastDevice
 * then returns null because the device id is empty.
 */
package com.obmelio.jp.newremote.settings;

class ClearSettingsTask implements Runnable {
    final SettingsStore store;

    ClearSettingsTask(SettingsStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        synchronized (store.lock) {
            store.putString(store.stateWriter.lastDeviceId, "");
            store.putInt(store.stateWriter.lastZoneId, 255);
            store.putString(store.stateWriter.lastRoomName, "");
        }

    }
}
