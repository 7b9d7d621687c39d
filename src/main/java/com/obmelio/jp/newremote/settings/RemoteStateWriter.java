/*
 * Background task that records the given zone as the last used device: its host's device id, its
 * zone id and its display name. SettingsStore.saveStateAsync starts it on a new thread.
 */
package com.obmelio.jp.newremote.settings;

import com.obmelio.jp.newremote.audio.Zone;

class RemoteStateWriter implements Runnable {
    final Zone device;
    final SettingsStore store;

    RemoteStateWriter(SettingsStore store, Zone device) {
        this.store = store;
        this.device = device;
    }

    @Override
    public void run() {
        // The three keys are written under the store's lock, so getLastDevice sees either all of
        // the old values or all of the new ones.
        synchronized (store.lock) {
            store.putString(store.stateWriter.lastDeviceId,
                    device.getHost().getDeviceInfo().getDeviceId());
            store.putInt(store.stateWriter.lastZoneId,
                    device.getZoneId().getId());
            store.putString(store.stateWriter.lastRoomName,
                    device.getNameOrDefault());
        }
    }
}
