package com.obmelio.jp.newremote.api;

// this class is used for managing direct connections to (unconnected) devices
public interface ConnectionControl {
    // isReady returns true if the device is able to start a connection session
    // isReady returns false if for any reason the connection cannot proceed
    boolean isReady();
    // isbusy returns true if the device is currently in a connection session
    // isbusy returns false if not created or not currently in a session
    boolean isBusy();
    // tell the connection manager we would like to be informed of connection changes
    void setCallback(ConnectionCallback callback);
    // tell the connection manager we want to connect directly
    // connectDirect starts a direct session in the background and returns true
    // connectDirect returns false if the device was not created
    boolean connectDirect(String ssid, String password);
    // isConnected returns true if the device is connected otherwise false.
    boolean isConnected();
}
