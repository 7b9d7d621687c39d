/*
 * Singleton that lists the devices held by DeviceManager as DeviceInfo2 snapshots and forwards
 * connect, disconnect and refresh requests to it. getDevicesByLetter copies the device list,
 * filters it by first letter and wraps each match in a DeviceEntry whose values are read once when
 * it is built.
 */
package com.obmelio.jp.newremote.api;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController;

import java.util.ArrayList;
import java.util.List;

// this class is used to fetch entries from (unconnected) devices
final class DeviceRegistry implements DeviceProvider {

    /**
     * Fields are filled in the constructor and never updated, so an entry does not follow later
     * changes to its device.
     */
    private class DeviceEntry implements DeviceInfo2 {

        private boolean connected;
        private String id;
        private String address;
        private String name;
        private final RemoteController device;

        DeviceEntry(RemoteController device) {
            this.device = device;
            updateName();
            updateAddress();
            updateId();
            updateConnected();
        }

        private void updateConnected() {
            this.connected = DeviceManager.getInstance().hasDeviceWithId(device.getDeviceInfo().getDeviceId());
        }

        /**
         * Prefers a non-empty friendly name, then the info's model name; with no device info at
         * all it falls back to the device's own model name.
         */
        private void updateName() {
            if (device.getDeviceInfo() != null) {
                if (device.getDeviceInfo().getFriendlyName() != null && device.getDeviceInfo().getFriendlyName().length() != 0) {
                    this.name = device.getDeviceInfo().getFriendlyName();
                }
                else {
                    this.name = device.getDeviceInfo().getModelName();
                }
            } else {
                this.name = device.getDevice().getModelName();
            }
        }

        private void updateAddress() {
            this.address = device.getDeviceInfo().getIpAddress();
        }

        private void updateId() {
            this.id = device.getDeviceInfo().getDeviceId();
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public String getAddress() {
            return this.address;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public boolean isConnected() {
            return this.connected;
        }
    }

    private static DeviceRegistry instance;

    private DeviceRegistry() {
    }

    public static DeviceRegistry getInstance() {
        if (instance == null) {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    @Override
    public boolean refreshDevices() {
        DeviceManager.getInstance().stopListening();
        return true;
    }

    @Override
    public boolean connectDevice(String id) {
        return DeviceManager.getInstance().hasDeviceWithId(id);
    }

    /**
     * Returns true whatever removeDeviceById does.
     */
    @Override
    public boolean disconnectDevice(String id) {
        DeviceManager.getInstance().removeDeviceById(id);
        return true;
    }

    @Override
    public List<DeviceInfo2> getDevicesByLetter(String letter) {
        List<DeviceInfo2> result = new ArrayList<DeviceInfo2>();
        List<RemoteController> devices = DeviceManager.getInstance().copyDevices();
        for (RemoteController dev : devices) {
            // Formats the display name's first char as a one-char string and compares ignoring
            // case, so "b" matches "Bedroom" while a letter argument of two chars never matches.
            if (String.format("%c", dev.getDeviceInfo().getDisplayName().charAt(0)).equalsIgnoreCase(letter))
                result.add(new DeviceEntry(dev));
        }
        return result;
    }
}
