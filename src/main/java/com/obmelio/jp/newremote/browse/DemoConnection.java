/*
 * Simulates a device connection for demo use. Queued commands are run by a DemoIoLoop thread and
 * handed to a DeviceController. The controller answers through respond, where the reply text is
 * parsed and dispatched like a message received from a real device. Controllers are kept per
 * device id in a static map, so a later connection to the same device reuses the earlier
 * controller's state.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.discovery.Connection;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DemoConnection extends Connection {

    /**
     * Static and keyed by device id, so a controller outlives the connection that created it.
     */
    private static final Map<String, DeviceController> controllers =
            new HashMap<>();

    boolean ioActive;
    DeviceController controller;

    public DemoConnection(Device device, Callback callback) {
        super(device, callback);
        controller = controllers.get(device.getId());
        // A reused controller is rebound to this connection, so its replies reach this connection
        // and not the old one.
        if (controller == null) {
            // create a new demo controller for device id
            controller = DeviceController.create(this);
            controllers.put(device.getId(), controller);
        }
        else {
            controller.setCallback(this);
        }
        this.loop = new DemoIoLoop(this);
    }

    public void respond(MessageType command, String paramList) {
        // Replies made while the I/O loop is not running are dropped.
        if (isReady()) {
            // The reply text is the command's string form followed by paramList, parsed in the
            // device's format; a reply of type nul is logged with its raw command name.
            Message reply = Message.parse(getDevice().getFormat(),
                    (command.toString()+paramList));
            if (reply.getType()!= MessageType.nul)
                LogUtil.LogTags.cmdLogger.debug("DEMO: reply "+reply
                        .getType().toString()+reply.getParameter()
                        .toString());
            else
                LogUtil.LogTags.cmdLogger.debug("DEMO: reply "+reply
                        .getCommandName()+reply.getParameter()
                        .toString()+ " <UNKNOWN>");
            dispatchReceived(reply);
        }
    }

    @Override
    public boolean isReady() {
        return ioActive;
    }
}
