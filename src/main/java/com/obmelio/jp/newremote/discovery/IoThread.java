/*
 * Runs a TCP connection's network session: it connects a socket channel to the device's host and
 * port, makes it non-blocking, then loops on a selector until the connection's worker thread is
 * interrupted. Each pass always watches for reads and adds write interest only while
 * wakeupRequested is set and messages are queued, passing ready events to the owner's readChannel
 * and writeChannel. If connecting fails, it closes the channel and posts only the cleared
 * callback. After the loop ends, it closes the channel, cancels any wakeup task, resets the flags
 * and posts the started callback.
 */
package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.util.LogUtil.LogTags;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Internal network I/O thread.
 */
class IoThread implements Runnable {
    /** Enclosing TcpConnection. */
    final TcpConnection owner;

    /**
     * Create an I/O thread for the specified parent.
     * @param owner parent connection
     */
    IoThread(TcpConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // reset channel state
        owner.channel = null;
        owner.selector = null;
        owner.selectionKey = null;

        // connect
        try {
            // SocketChannel.open with an address connects in blocking mode, so this waits for the
            // connection before the channel becomes non-blocking.
            owner.channel = SocketChannel.open(new InetSocketAddress(owner.getDevice().getHost(), owner.getDevice().getPort()));
            owner.channel.configureBlocking(false);
        } catch (IOException e) {
            e.printStackTrace();
            owner.closeChannel();
            owner.notifyCleared();
            return;
        }

        // connected
        owner.connected = true;
        // Starting with wakeupRequested true lets messages queued before the connection be written
        // on the first select.
        owner.wakeupRequested = true;
        owner.notifyDevice();
        try {
            // prepare receive buffer
            owner.readBuffer = ByteBuffer.allocate(32768);
            owner.readOffset = 0;

            // prepare channel
            owner.selector = Selector.open();
            owner.selectionKey = owner.channel.register(owner.selector, SelectionKey.OP_READ);

            while (!owner.isInterrupted()) {
                // update interest
                int eventSet = owner.wakeupRequested && owner.hasPending() ? SelectionKey.OP_READ | SelectionKey.OP_WRITE : SelectionKey.OP_READ;

                try {
                    // wait for I/O
                    owner.selectionKey.interestOps(eventSet);
                    // Blocks until the channel is ready or selector.wakeup() is called, as
                    // WakeupTask does when messages are pending.
                    int count = owner.selector.select();

                    // got event
                    if (count > 0 && owner.selector.selectedKeys().contains(owner.selectionKey)) {
                        // The selector never clears its selected-key set itself, so the key must
                        // be removed here for later events to be reported.
                        owner.selector.selectedKeys().remove(owner.selectionKey); // consume immediately

                        if (!owner.selector.isOpen()) {
                            break;
                        }

                        if (owner.selectionKey.isReadable()) {
                            owner.readChannel((SocketChannel)owner.selectionKey.channel());
                        }
                        if (owner.selectionKey.isWritable()) {
                            owner.writeChannel((SocketChannel)owner.selectionKey.channel());
                        }
                    }
                } catch (CancelledKeyException e) {
                    // ignore connection reset
                }
            }
        } catch (ClosedChannelException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        owner.closeChannel();
        if(owner.wakeupTask != null) {
            owner.wakeupTask.cancel();
            owner.wakeupTask = null;
        }
        // The flag is read before it is cleared, because the started callback is posted only if it
        // was set.
        boolean started = owner.connected;
        owner.connected = false;
        owner.wakeupRequested = false;
        if (started) {
            owner.notifyStarted();
        }

        LogTags.cmdLogger.debug(owner.name + "I/O thread terminated");
    }
}
