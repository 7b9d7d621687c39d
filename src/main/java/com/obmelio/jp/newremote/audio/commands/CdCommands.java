/*
 * Maps CD transport buttons to CCD messages sent through the zone's host, one message per call,
 * with no state kept between calls. Most buttons send a single command with a value. Repeat and
 * rewind go through sendCommandPair with CCD in both slots, and sendDefault sends CCD with no
 * value.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.Locale;

public class CdCommands {
    private Zone receiver;

    private CdCommands(Zone receiver) {
        this.receiver = receiver;
    }

    public static CdCommands create(Zone receiver) {
        return new CdCommands(receiver);
    }

    public void plusTen() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "+10");
    }

    /**
     * Accepts 0 through 10 inclusive and formats with Locale.US so the digits stay ASCII whatever
     * the device locale. For example 7 sends "7", while -1 or 11 send nothing.
     */
    public void sendDigit(int digit) {
        if (digit >= 0 && digit <= 10) {
            receiver.getHost().sendCommandWithValue(MessageType.CCD, String.format(Locale.US, "%d", digit));
        }
    }


    /**
     * Sends the bare CCD command without any value string.
     */
    public void sendDefault() {
        receiver.getHost().sendCommand(MessageType.CCD);
    }

    public void fastForward() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "FF");
    }

    public void pause() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "PAUSE");
    }

    public void play() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "PLAY");
    }

    public void power() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "POWER");
    }

    public void random() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "RANDOM");
    }

    public void repeat() {
        receiver.getHost().sendCommandPair(MessageType.CCD, MessageType.CCD, "REPEAT");

    }

    public void rewind() {
        receiver.getHost().sendCommandPair(MessageType.CCD, MessageType.CCD, "REW");
    }

    public void stop() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "STOP");
    }

    public void skipForward() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "SKIP.F");
    }

    public void skipBackward() {
        receiver.getHost().sendCommandWithValue(MessageType.CCD, "SKIP.R");
    }
}
