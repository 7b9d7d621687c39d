/*
 * Background task that stores a device id and zone id as the group-selection keys read by
 * getGroupSelectDevice; SettingsStore.saveZoneSelectionAsync starts it on a new thread.
 */
package com.obmelio.jp.newremote.settings;

class ZoneSelectionWriter implements Runnable {
    final String deviceId;
    final Integer zoneId;
    final SettingsStore store;

    ZoneSelectionWriter(SettingsStore store, String deviceId, Integer zoneId) {
        this.store = store;
        this.deviceId = deviceId;
        this.zoneId = zoneId;
    }

    @Override
    public void run() {
        // The lock keeps getGroupSelectDevice from pairing the new device id with the old zone id.
        synchronized (store.lock) {
            store.putString(store.stateWriter.groupSelectDeviceId, deviceId);
            store.putInt(store.stateWriter.groupSelectZoneId, zoneId);
        }
    }
}
