/*
 * Wraps a Zone and turns each remote button into a fixed CAP command string sent through the
 * zone's host. Every button goes through one guard, so nothing is sent while the zone reports
 * itself as not adjustable.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

/**
 * Sends CAP commands when the receiver supports them.
 */
public class CapCommands {

    private Zone receiver;

    private CapCommands(Zone receiver) {
        this.receiver = receiver;
    }

    public static CapCommands create(Zone receiver){
        return new CapCommands(receiver);
    }

    /**
     * When getAdjustable() is false the command is dropped silently and nothing is reported back.
     */
    private void send(String command) {
        if (receiver.getAdjustable()) {
            receiver.getHost().sendCommandWithValue(MessageType.CAP, command);
        }
    }

    public void slideDown() {
        send("SLIDOWN");
    }
    public void slideUp() {
        send("SLIUP");
    }
    public void toggleAmt() {
        send("AMTTG");
    }
    public void togglePower() {
        send("PWRTG");
    }

    public void volumeDown() {
        send("MVLDOWN");
    }

    public void volumeUp() {
        send("MVLUP");
    }
}
