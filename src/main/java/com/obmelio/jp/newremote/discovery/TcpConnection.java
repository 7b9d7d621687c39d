package com.obmelio.jp.newremote.discovery;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.protocol.PacketCodec;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Timer;

/**
 * eISCP connection to a device over TCP.
 * The {@link IoThread} connects and runs the selector loop; outgoing messages are written one at a
 * time, each write followed by a pause ({@link WakeupTask}) before the next one.
 */
class TcpConnection extends Connection {
    /** Pause between two sent messages. */
    static final int SEND_INTERVAL_MS = 50;

    /** Log prefix. */
    final String name;
    /** Socket channel to the device. */
    SocketChannel channel;
    /** Selector of the I/O thread. */
    Selector selector;
    /** Key of the channel. */
    SelectionKey selectionKey;
    /** {@code true} while connected. */
    volatile boolean connected;
    /** {@code true} when the next message may be written. */
    volatile boolean wakeupRequested;
    /** Scheduled wakeup after a write. */
    WakeupTask wakeupTask;
    /** Received bytes not yet decoded. */
    ByteBuffer readBuffer;
    /** Start of the undecoded bytes in {@link #readBuffer}. */
    int readOffset;
    /** Timer running the wakeup tasks. */
    private final Timer timer = new Timer(true);

    TcpConnection(Device device, Callback callback) {
        super(device, callback);
        this.name = LogUtil.formatPrefix(device);
        this.loop = new IoThread(this);
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    protected void enqueueReplacing(MessageType type, char code, String text) {
        super.enqueueReplacing(type, code, text);
        wakeup();
    }

    @Override
    protected void enqueueAppending(MessageType type, char code, String text) {
        super.enqueueAppending(type, code, text);
        wakeup();
    }

    /**
     * Wake the selector so that it writes a new message, unless a pause is running.
     */
    private void wakeup() {
        Selector s = selector;
        if (connected && wakeupRequested && s != null) {
            s.wakeup();
        }
    }

    /**
     * Read from the channel and dispatch every complete packet.
     *
     * @param ch readable channel
     * @throws IOException on a read error or when the device closed the connection
     */
    void readChannel(SocketChannel ch) throws IOException {
        if (ch.read(readBuffer) < 0) {
            throw new EOFException();
        }
        byte[] data = readBuffer.array();
        int end = readBuffer.position();
        while (readOffset < end) {
            int size = PacketCodec.packetSize(data, readOffset, end - readOffset);
            if (size < 0 || size > data.length) {
                // not a packet start (or too large): skip to the next "ISCP"
                readOffset = next(data, readOffset + 1, end);
                continue;
            }
            if (size == 0 || size > end - readOffset) {
                break;
            }
            Message message = PacketCodec.decode(data, readOffset, size, null);
            readOffset += size;
            if (message != null) {
                LogTags.cmdLogger.debug(name + "recv " + message);
                dispatchReceived(message);
            }
        }
        // keep the undecoded rest at the start of the buffer
        readBuffer.flip();
        readBuffer.position(readOffset);
        readBuffer.compact();
        readOffset = 0;
    }

    private static int next(byte[] data, int from, int end) {
        for (int i = from; i + 4 <= end; i++) {
            if (data[i] == 'I' && data[i + 1] == 'S' && data[i + 2] == 'C' && data[i + 3] == 'P') {
                return i;
            }
        }
        return Math.max(from, end - 3);
    }

    /**
     * Write the next pending message and pause before the following one.
     *
     * @param ch writable channel
     * @throws IOException on a write error
     */
    void writeChannel(SocketChannel ch) throws IOException {
        QueuedMessage message = pollPending();
        if (message != null) {
            LogTags.cmdLogger.debug(name + "send " + message.getCode() + message.getText());
            ByteBuffer buffer = ByteBuffer.wrap(PacketCodec.encode(message.getCode(), message.getText()));
            while (buffer.hasRemaining()) {
                ch.write(buffer);
            }
        }
        wakeupRequested = false;
        wakeupTask = new WakeupTask(this);
        timer.schedule(wakeupTask, SEND_INTERVAL_MS);
    }

    /**
     * Close the selector and the channel.
     */
    void closeChannel() {
        timer.cancel();
        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        selector = null;
        selectionKey = null;
        channel = null;
    }
}
