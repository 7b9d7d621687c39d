package com.obmelio.jp.newremote.api;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

// the CommandRouter is used to communicate directly with devices
public final class CommandRouter implements CommandSink {

    /**
     * one shared router is created on first use; the check-then-create is not synchronized.
     */
    private static CommandRouter instance;
    private String registeredKey;
    private ResultListener listener;

    private CommandRouter() {
        registeredKey = null;
        listener = null;
    }

    public static CommandRouter getInstance() {
        if (instance == null) {
            instance = new CommandRouter();
        }
        return instance;
    }

    /**
     * only the single registered listener can be returned, and only for its exact id; a null id
     * never matches, so registering with a null id disables every lookup.
     */
    public ResultListener getListener(String receiverId) {
        if ((receiverId != null) &&
                receiverId.equals(registeredKey))
            return listener;
        return null;
    }

    @Override
    public void registerListener(String id, ResultListener set) {
        // a new registration replaces the previous listener whatever its id.
        this.registeredKey = id;
        this.listener = set;
    }

    // sendCommand sends a command of the given message type to the device
    // specified by deviceId.
    // it returns false if the message type is unknown or the send fails.
    @Override
    public boolean sendCommand(String deviceId, String msgType, String args) {

        // strings that fromString maps to MessageType.nul are rejected without contacting
        // DeviceManager.
        MessageType type = MessageType.fromString(msgType);
        if (type != MessageType.nul)
            return DeviceManager.getInstance().sendToDevice(deviceId, type, args);
        return false;
    }
}
