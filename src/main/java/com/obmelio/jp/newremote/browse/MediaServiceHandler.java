/*
 * The common base for media service handlers. It holds the DeviceController that receives
 * responses and declares the connect, disconnect and message callbacks that each service
 * implements. sendServiceName answers NMS with the subclass's getServiceId.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

public abstract class MediaServiceHandler {
    DeviceController sink;

    protected MediaServiceHandler(DeviceController sink) {
        this.sink = sink;
    }

    final protected void sendServiceName() {
        sink.sendResponse(MessageType.NMS, getServiceId());
    }

    public abstract void onConnect(Zone device);
    public abstract void onDisconnect(Zone device);
    public abstract void handleMessage(Message msg);

    protected abstract String getServiceId();

}
