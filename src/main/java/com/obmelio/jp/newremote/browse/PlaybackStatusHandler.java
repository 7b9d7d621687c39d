/*
 * Answers NGV, PPS, NGU and NGT messages from per-instance state: three flag strings that start at
 * "0", a name that starts as two spaces, and an enabled flag. Each handler replies through the
 * DeviceController, and dispatch routes messages by type.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

public class PlaybackStatusHandler {

    private DeviceController sink;
    private String stateOne = "0";
    private String stateTwo = "0";
    private String stateThree = "0";
    private String nameText = "  ";
    private boolean enabled = true;

    protected PlaybackStatusHandler(DeviceController sink) {
        this.sink = sink;
        stateOne = "0";
        stateTwo = "0";
        stateThree = "0";
        nameText = "  ";
        enabled = true;
    }

    private void handleReset(Message msg) {
        if (msg.isQuery()) {
            // A query always gets "000", whatever the stored state.
            sink.sendResponse(MessageType.NGV, "000");
        }
    }

    private void handleStates(Message msg) {
        // Each of the first three characters that is '1' sets its flag to "1"; any other character
        // leaves the flag alone, so a flag that becomes 1 stays 1. Starting from "000", the value
        // "101" replies "101", and a later "010" gives "111". A value shorter than three
        // characters changes nothing but still gets a reply. Queries get no reply.
        if (!msg.isQuery()) {
            String stater = msg.getValue().toString();
            if (stater.length() >= 3) {
                char state1 = stater.charAt(0);
                char state2 = stater.charAt(1);
                char state3 = stater.charAt(2);
                if (state1 == '1') {
                    stateOne = "1";
                }

                if (state2 == '1') {
                    stateTwo = "1";
                }
                if (state3 == '1') {
                    stateThree = "1";
                }
            }
            sink.sendResponse(MessageType.PPS, String.format("%s%s%s", stateOne, stateTwo, stateThree));
        }
    }

    private void handleName(Message msg) {
        // An empty value keeps the previous name. Queries and set commands both reply with the
        // current name.
        if (!msg.isQuery()) {
            String name = msg.getValue().toString();
            if (name.length() > 0) {
                nameText = name;
            }
        }
        sink.sendResponse(MessageType.NGT, nameText);
    }

    public void dispatch(Message msg) {
        switch (msg.getType()) {
            case NGV:
                handleReset(msg);
                break;
            case PPS:
                handleStates(msg);
                break;
            case NGU:
                // NGU is handed to toggleBoolean with enabled, which this class never changes
                // after construction.
                sink.toggleBoolean(msg, enabled);
                break;
            case NGT:
                handleName(msg);
                break;
            default:
                break;
        }
    }
}
