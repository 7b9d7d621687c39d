/*
 * Background task that writes back the defaults of the group-selection keys, so
 * getGroupSelectDevice then returns null because the device id is empty.
 */
package com.obmelio.jp.newremote.settings;

class ClearZoneSelectionTask implements Runnable {
    final SettingsStore store;
    ClearZoneSelectionTask(SettingsStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        synchronized (store.lock) {
            store.putString(store.stateWriter.groupSelectDeviceId, "");
            store.putInt(store.stateWriter.groupSelectZoneId, 255);
        }

    }
}
