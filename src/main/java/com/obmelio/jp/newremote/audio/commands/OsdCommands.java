/*
 * Sends on-screen menu keys to the zone's host, gating each key on feature flags of the zone or on
 * permissions from the host's device info; when the gate fails the call does nothing. Arrow keys,
 * enter and exit all require the touch feature, and home requires the tuner feature. Menu and
 * quick pass when any one of their listed conditions holds. toggleDif is the one method that sends
 * a DIF message rather than OSD.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

/**
 * Enables sending commands to the OSD real-time control menu
 */
public class OsdCommands {

    private Zone receiver;

    private OsdCommands(Zone receiver) {
        this.receiver = receiver;
    }


    public static OsdCommands create(Zone receiver){
        return new OsdCommands(receiver);
    }

    public void down() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "DOWN");
        }
    }

    public void left() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "LEFT");
        }
    }


    public void right() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "RIGHT");
        }
    }

    public void up() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "UP");
        }
    }

    /**
     * Either the treble or the limit feature is enough; the value "TG" goes out as a DIF command.
     */
    public void toggleDif() {
        if (receiver.getFeatures().isTreble() ||
                receiver.getFeatures().isLimit()) {
            receiver.getHost().sendCommandWithValue(MessageType.DIF, "TG");
        }
    }

    public void enter() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "ENTER");
        }
    }

    public void home() {
        if (receiver.getFeatures().isTuner()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "HOME");
        }
    }

    public void menu() {
        if (receiver.getFeatures().isBass() ||
                receiver.getHost().getDeviceInfo().isMenuAllowed()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "MENU");
        }
    }

    /**
     * Passes if any of room control, power, or the device-level quick permission is set.
     */
    public void quick() {
        if (receiver.getFeatures().isRoomCtl() ||
                receiver.getFeatures().isPower() ||
                receiver.getHost().getDeviceInfo().isQuickAllowed()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "QUICK");
        }
    }

    public void exit() {
        if (receiver.getFeatures().isTouch()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "EXIT");
        }
    }
}
