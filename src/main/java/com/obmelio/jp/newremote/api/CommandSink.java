package com.obmelio.jp.newremote.api;

/**
 * message types and arguments travel as plain strings; the implementation decides which types are
 * valid.
 */
public interface CommandSink {

    // use registerListener to specify a listener to results
    // when the caller sends commands to the library that returns
    // some data.
    // only the listener registered for the matching deviceId is called back.
    void registerListener(String deviceId, ResultListener set);

    // sendCommand is a generic method for sending a command to the device
    // specified by deviceId.
    // it returns false if the command could not be sent.
    boolean sendCommand(String deviceId, String msgType, String args);

}
