package com.obmelio.jp.newremote.api;

/**
 * CommandRouter keeps one listener at a time, keyed by device id.
 */
public interface ResultListener {

    // the result listener is used for when the caller asks the library
    // to request some data from the device.
    // the library will call onResult with a result when the remote device
    // responds.
    void onResult(String msgType, String result);
}
