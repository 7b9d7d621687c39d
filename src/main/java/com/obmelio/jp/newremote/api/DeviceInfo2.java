package com.obmelio.jp.newremote.api;

/**
 * DeviceRegistry fills these values once when it builds each entry; they are not refreshed
 * afterwards.
 */
public interface DeviceInfo2 {

    // getId returns a unique identifier for this device
    String getId();
    // getAddress returns the address of this device
    String getAddress();
    // getName returns the user friendly name of the device
    String getName();
    // returns true if this device is in connected state
    // otherwise false
    boolean isConnected();
}
