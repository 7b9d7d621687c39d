/*
 * Translates TV remote keys into commands for the zone's host. The constructor picks CTV for the
 * main zone and CT2 for any other zone, and every key uses that target. Channel, volume,
 * navigation and numeric keys share the private send helper. Only sendPresetLetter consults
 * isAvailable, which reads CEC support from the host's device info; the other keys are sent
 * regardless.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.discovery.Device.Region2;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.Locale;

public class TvCommands {

    private Zone receiver;
    private MessageType commandTarget;
    private com.obmelio.jp.newremote.app.deviceinfo.Zone zone;

    private TvCommands(Zone receiver) {
        this.receiver = receiver;
        if (receiver.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            this.commandTarget = MessageType.CTV;
            zone = com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN;
        } else {
            this.commandTarget = MessageType.CT2;
            zone = com.obmelio.jp.newremote.app.deviceinfo.Zone.ZONE2;
        }
    }

    public static TvCommands create(Zone receiver) {
        return new TvCommands(receiver);
    }

    /**
     * Queries the host's device info on every call instead of caching the answer here.
     */
    public boolean isAvailable() {
        return receiver.getHost().getDeviceInfo().supportsCec();
    }

    /**
     * Same region lookup as MainKeyCommands; for example JAPAN gives {0, 1, 2, 3}.
     */
    public int[] getOrder(Region2 region) {
        return RegionOrder.channelOrder(region);
    }

    private void send(String command) {
        receiver.getHost().sendCommandWithValue(commandTarget, command);
    }

    /**
     * Channel 0 becomes "A", 1 "B", 2 "C" and 3 "D". Out-of-range channels, or a host without CEC
     * support, send nothing.
     */
    public void sendPresetLetter(int channel) {
        if (isAvailable() && channel >= 0 && channel <= 3) {
            send(String.format("%c", (char)('A' + channel)));
        }
    }

    public void channelDown() {
        send("CHDN");
    }

    /**
     * Digits 0 to 9 only, formatted with Locale.US to keep ASCII digits; other values are ignored.
     */
    public void sendDigit(int digit) {
        if (digit >= 0 && digit <= 9) {
            send(String.format(Locale.US, "%d", digit));
        }
    }

    public void channelUp() {
        send("CHUP");
    }

    public void clear() {
        send("CLEAR");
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

    public void guide() {
        send("GUIDE");
    }

    public void input() {
        send("INPUT");
    }

    public void mute() {
        send("MUTE");
    }

    public void power() {
        send("POWER");
    }

    public void returnKey() {
        send("RETURN");
    }

    public void setup() {
        send("SETUP");
    }

    public void volumeDown() {
        send("VLDN");
    }

    public void volumeUp() {
        send("VLUP");
    }
}
