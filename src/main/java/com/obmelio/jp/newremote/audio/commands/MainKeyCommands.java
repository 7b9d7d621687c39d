/*
 * Turns navigation, playback and numeric keys into commands for the zone's host, choosing the
 * message type once at construction from the zone id. Nothing changes after creation, and every
 * key goes through send, so one instance always addresses the same target. Only sendPresetLetter
 * checks isAvailable; the other keys are sent without that check.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.discovery.Device.Region2;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.Locale;

public class MainKeyCommands {
    private Zone receiver;
    private MessageType commandTarget;
    private com.obmelio.jp.newremote.app.deviceinfo.Zone zone;

    /**
     * The MAIN zone id selects CDV; any other zone id, not only ZONE2, selects CD2.
     */
    private MainKeyCommands(Zone receiver) {
        this.receiver = receiver;
        if (receiver.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            this.commandTarget = MessageType.CDV;
            zone = com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN;
        } else {
            this.commandTarget = MessageType.CD2;
            zone = com.obmelio.jp.newremote.app.deviceinfo.Zone.ZONE2;
        }
    }

    public static MainKeyCommands create(Zone receiver) {
        return new MainKeyCommands(receiver);
    }

    private void send(String command) {
        receiver.getHost().sendCommandWithValue(commandTarget, command);
    }

    /**
     * Maps channel 0 to "A" through 3 to "D" by offsetting from 'A'. Values outside 0..3, or a
     * device without CEC support, send nothing.
     */
    public void sendPresetLetter(int channel) {
        if (isAvailable() && channel >= 0 && channel <= 3) {
            send(String.format("%c", (char)('A' + channel)));
        }
    }

    public boolean isAvailable() {
        return receiver.getHost().getDeviceInfo().supportsCec();
    }

    /**
     * Delegates to RegionOrder, so callers get the shared per-region key order, for example {1, 2,
     * 0, 3} for NORTH_AMERICA.
     */
    public int[] getOrder(Region2 region) {
        return RegionOrder.channelOrder(region);
    }

    public void clear() {
        send("CLEAR");
    }

    /**
     * Only 0 through 9 are sent, formatted with Locale.US so the digit is ASCII; anything else is
     * ignored.
     */
    public void sendDigit(int digit) {
        if (digit >= 0 && digit <= 9) {
            send(String.format(Locale.US, "%d", digit));
        }
    }

    public void down() {
        send("DOWN");
    }

    public void left() {
        send("LEFT");
    }

    public void right() {
        send("RIGHT");
    }

    public void up() {
        send("UP");
    }

    public void display() {
        send("DISP");
    }

    public void enter() {
        send("ENTER");
    }

    public void fastForward() {
        send("FF");
    }

    public void menu() {
        send("MENU");
    }

    public void pause() {
        send("PAUSE");
    }

    public void play() {
        send("PLAY");
    }

    public void power() {
        send("POWER");
    }

    public void returnKey() {
        send("RETURN");
    }

    public void rewind() {
        send("REW");
    }

    public void setup() {
        send("SETUP");
    }

    public void stop() {
        send("STOP");
    }

    public void topMenu() {
        send("TOPMENU");
    }

    public void skipForward() {
        send("SKIP.F");
    }

    public void skipBackward() {
        send("SKIP.R");
    }
}
