/*
 * Runs the demo connection's I/O thread. It marks the connection ready, then repeatedly takes
 * queued messages, parses each in its own format and passes it to the device controller. When the
 * thread is interrupted it marks the connection not ready.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.discovery.Connection;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.util.LogUtil;

class DemoIoLoop implements Runnable {

    final DemoConnection connection;

    DemoIoLoop(DemoConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // once this method returns the connection is **terminated**

        connection.ioActive = true;
        connection.notifyDevice();
        try {
            while (!connection.isInterrupted()) {
                // take the next queued command, if any
                Connection.QueuedMessage qm = connection.takeNext();
                // A null result is skipped and the loop checks for interruption again.
                if (qm != null) {
                    Message message = Message
                            .parse(qm.getFormat(),
                                    qm.getText());
                    LogUtil.LogTags.cmdLogger.debug("DEMO: send  "+qm.getText());
                    connection.controller.dispatch(message);
                }
            }
        }
        catch(InterruptedException intr) {
            // ignored
        }
        // terminated
        connection.ioActive = false;
        connection.notifyStarted();
        LogUtil.LogTags.cmdLogger.debug("DEMO: I/O thread terminated");
    }

}
