package com.obmelio.jp.newremote.api;

import java.util.List;

public interface DeviceProvider {
    // refreshDevices asks the device list to refresh its entries.
    boolean refreshDevices();
    // connectDevice returns true if the device with the given id is connected
    boolean connectDevice(String deviceId);
    /**
     * disconnectDevice drops the device with the given id; the registry's implementation always
     * returns true.
     */
    boolean disconnectDevice(String deviceId);
    // getDevicesByLetter returns a list of devices whose names begin with the letter
    // specified by the parameter. The comparison is case insensitive.
    List<DeviceInfo2> getDevicesByLetter(String letter);
}
