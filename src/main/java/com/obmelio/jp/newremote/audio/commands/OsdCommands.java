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
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "DOWN");
        }
    }

    public void left() {
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "LEFT");
        }
    }


    public void right() {
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "RIGHT");
        }
    }

    public void up() {
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "UP");
        }
    }

    public void toggleDif() {
        if (receiver.getFeatures().isDifSupported() ||
                receiver.getFeatures().isDifAltSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.DIF, "TG");
        }
    }

    public void enter() {
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "ENTER");
        }
    }

    public void home() {
        if (receiver.getFeatures().isHomeSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "HOME");
        }
    }

    public void menu() {
        if (receiver.getFeatures().isMenuSupported() ||
                receiver.getHost().getDeviceInfo().isMenuAllowed()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "MENU");
        }
    }

    public void quick() {
        if (receiver.getFeatures().isQuickSupported() ||
                receiver.getFeatures().isQuickAltSupported() ||
                receiver.getHost().getDeviceInfo().isQuickAllowed()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "QUICK");
        }
    }

    public void exit() {
        if (receiver.getFeatures().isOsdSupported()) {
            receiver.getHost().sendCommandWithValue(MessageType.OSD, "EXIT");
        }
    }
}
