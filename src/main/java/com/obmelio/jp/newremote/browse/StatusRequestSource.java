/*
 * Acts as a minimal handler for a service type chosen at construction, announcing itself on
 * connect and answering a few queries. onConnect sends an NDS response and then an NLT list
 * message built from the stored type. handleMessage answers only NDS and NMS queries and never
 * passes a message to a base class. The stored type also sets the last characters of the service
 * id.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.Locale;

public class StatusRequestSource extends MediaServiceHandler {
    ServiceType source;

    /**
     * Returns the new handler right after construction, with no further setup call.
     */
    public static MediaServiceHandler create(DeviceController t, ServiceType receivedType) {
        return new StatusRequestSource(t, receivedType);
    }

    protected StatusRequestSource(DeviceController t, ServiceType receivedType) {
        super(t);
        source = receivedType;
    }

    private void sendNoop() {
        sink.sendResponse(MessageType.NDS, "E--");
    }

    private void sendListRequest() {
        // The payload has fixed width except for cursor. It holds two uppercase hex digits of the
        // type id, the LIST screen id in decimal, "0", "0000" twice, "00", and eight zeros.
        String controlType = String.format("%02X", source.getId());
        String cursor = String.format(Locale.US, "%d",
                MediaQueue.NetUsbScreen.LIST.getId());
        String top = String.format(Locale.US, "%d", 0);
        String start = String.format("%04X", 0);
        String length = String.format("%04X", 0);
        String lm = String.format(Locale.US, "%02d", 0);
        String selected = "00000000";

        sink.sendResponse(MessageType.NLT, controlType + cursor + top + start + length + lm + selected);
    }

    @Override
    protected String getServiceId() {
        // The type id is formatted as at least two uppercase hex digits, so an id of 10 gives the
        // suffix "0A".
        return "xxxxxx1" + String.format(Locale.getDefault(), "%02X", source.getId());
    }

    @Override
    public void onConnect(Zone zone) {
        // The base onConnect is not called here, and the NDS response goes out before the list
        // message.
        sendNoop();
        sendListRequest();
    }

    @Override
    public void handleMessage(Message received) {
        switch (received.getType()) {
            case NDS:
                if (received.isQuery()) {
                    sendNoop();
                }
                break;

            case NMS:
                if (received.isQuery()) {
                    sendServiceName();
                }
                break;
        }
    }

    @Override
    public void onDisconnect(Zone zone) {

    }
}
