/*
 * Handles Google Cast messages without a browse list. List and status requests get a fixed
 * one-line header describing the playback screen, and display text is echoed back. onConnect sends
 * the header at once, and onDisconnect does nothing. A "RETURN" command on NTC, NTZ, NT3 or NT4
 * resends the header. Unlike the browse handlers, it extends MediaServiceHandler directly, and
 * create calls no initialize step.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import java.util.Locale;

public class GoogleCastHandler extends MediaServiceHandler {

    private String lastText;

    protected GoogleCastHandler(DeviceController sink) {
        super(sink);
    }

    public static MediaServiceHandler create(DeviceController sink) {
        return new GoogleCastHandler(sink);
    }

    private void handleText(ResponseValue msg) {
        lastText = msg.toString();
        // Empty text is still stored in lastText but is not echoed.
        if (lastText.length() != 0) {
            sink.sendResponse(MessageType.NDN, lastText);
        }
    }

    private void handleCommand(ResponseValue msg) {
        String command = msg.toString();
        if (command.equals("RETURN")) {
            sendInfo();
        }
    }

    private void sendInfo() {
        // The NLT value is built by concatenation: the service type id as two hex digits, the
        // playback screen id, current index "0", total "0000", page count "0000", max lines "01"
        // and list flags "00000000".
        String serviceTypeString = String.format("%02X", ServiceType.GOOGLE_CAST.getId());
        String playTypeString = String.format(Locale.US, "%d", MediaQueue.NetUsbScreen.PLAYBACK.getId());
        String currentString = String.format(Locale.US, "%d", 0);
        String totalString = String.format("%04X", 0);
        String totalPagesString = String.format("%04X", 0);
        String maxLineString = String.format(Locale.US, "%02d", 1);
        String listString = "00000000";

        sink.sendResponse(MessageType.NLT, serviceTypeString + playTypeString + currentString
                          + totalString + totalPagesString + maxLineString + listString);

    }

    @Override
    protected String getServiceId() {
        return "xxxxxx140";
    }

    @Override
    public void onConnect(Zone device) {
        sendInfo();
    }

    @Override
    public void onDisconnect(Zone device) {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.getType()) {
        // An NLT set command is ignored. An NLT query falls through to the NSV case, so both get
        // the same header.
        case NLT:
            if (!msg.isQuery()) {
                return;
            }
        case NSV:
            sendInfo();
            break;
        case NMS:
            if (msg.isQuery()) {
                sendServiceName();
            }
            break;
        case NDN:
            handleText(msg.getValue());
            break;
        case NTC:
        case NTZ:
        case NT3:
        case NT4:
            handleCommand(msg.getValue());
            break;
        default:
            break;
        }
    }
}
