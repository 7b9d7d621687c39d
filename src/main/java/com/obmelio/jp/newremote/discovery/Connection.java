package com.obmelio.jp.newremote.discovery;

import android.os.Handler;

import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.browse.DemoConnection;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.LinkedList;

/**
 * A connection to a discovered device (or demo connection).
 */
public abstract class Connection {

    /**
     * Create a connection for the specified device.
     * Returns a {@link DemoConnection} when {@link DefaultDevice#isDefaultDevice} matches the device.
     * 
     * @param device target device
     * @param callback reponse callback
     * @return new connection to the device
     */
    public static Connection open(Device device, Callback callback) {
        Connection connection =
            DefaultDevice.isDefaultDevice(device)
                ? new DemoConnection(device, callback)
                : new TcpConnection(device, callback);

        connection.pending.clear();

        connection.worker = new Thread(connection.loop);
        connection.worker.setName("");
        connection.worker.start();

        return connection;
    }

    /**
     * Callback for receiving device and response messages.
     */
    public interface Callback {
        /**
         * Called to indicate that the connection has been cleared.
         */
        public void onCleared();
        /**
         * Called with the connected device.
         * 
         * @param device connected device
         */
        public void onDevice(Device device);
        /**
         * Called when a device responds a message.
         * 
         * @param message response (device status) message
         */
        public void onMessage(Message message);
        /**
         * Called when posted by {@link Connection#notifyStarted()}.
         */
        public void onStarted();
    }

    /**
     * An enqueued command string.
     */
    public class QueuedMessage {
        /** Unique type identifier. */
        private MessageType type;
        /** One character code of the message. */
        private char code;
        /** Command string to send. */
        private String text;

        /**
         * Create a command entry for queuing.
         * 
         * @param type unique type identifier
         * @param code one character code
         * @param text command string
         */
        public QueuedMessage(MessageType type, char code, String text) {
            this.type = type;
            this.code = code;
            this.text = text;
        }

        /**
         * Get the complete command string.
         * 
         * @return queued command string
         */
        public String getText() {
            return text;
        }

        /**
         * Get the unique type id of the queued message.
         * 
         * @return unique type id of the queued message
         */
        public MessageType getType() {
            return type;
        }


        /**
         * 1文字のコードを返します。
         */
        public char getCode() {
            return code;
        }

        /**
         * Get the unit-type character for parsing the message text.
         *
         * @return one character code
         */
        public char getFormat() {
            return code;
        }
    }

    /** Original Device object. */
    Device device;
    /** Callback delegate for messaging. */
    Callback callback;
    /** Handler posting the executor thread. */
    private Handler handler;
    /** I/O Thread. */
    private Thread worker;
    /** Message queue. */
    private final LinkedList<QueuedMessage> pending;
    /** Synchronization lock. */
    private final Object lock = new Object();

    /**
     * Connection message loop.
     */
    protected Runnable loop;

    /**
     * Create a new Connection using the specified callback delegate.
     * 
     * @param device target device
     * @param callback messaging delegate
     */
    protected Connection(Device device, Callback callback) {
        this.device = device;
        this.callback = callback;
        this.handler = new Handler();
        this.pending = new LinkedList<Connection.QueuedMessage>();
    }

    /**
     * Enqueue a message, removing one unread message of the same type:
     * the second one when {@code replace} is set, otherwise the first one.
     * When the new message type is unknown {@link MessageType#nul},
     * no message gets removed.
     * 
     * @param type unique type code of the new message
     * @param code one byte code of the message
     * @param text query or command
     * @param replace selects which unread message of the same type is removed
     */
    private void enqueue(MessageType type, char code, String text, boolean replace) {
        if(type != MessageType.nul){
            synchronized (lock) {
                boolean replaced = !replace;
    
                for (QueuedMessage message : pending) {
                    if (message.getType() == type) {
                        if (replaced) {
                            pending.remove(message);
                            break;
                        } else {
                            replaced = true;
                        }
                    }
                }
    
                pending.add(new QueuedMessage(type, code, text));
            }
        }else{
            synchronized (lock) {
                pending.add(new QueuedMessage(type, code, text));
            }
        }

        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Get the connected device.
     * 
     * @return connected device or {@code null}
     */
    public Device getDevice() {
        return device;
    }

    /**
     * 1文字コマンド＋queryプレフィックス付文字列 を送信します。
     * @param dev 送信先
     * @param msg 送信する文字列
     */
    public void sendWithUnitCode(char dev, MessageType msg){
        if (device != null) {
            enqueueReplacing(MessageType.nul, dev, msg.toString()+Message.QUERY);
        }
    }

    /**
     * Remove all of the matching type messages from the pending list.
     * 
     * @param type unique message type
     */
    public void removeByType(MessageType type) {
        if (device != null
            && type != MessageType.nul) {
            synchronized (lock) {
                for (int i = pending.size() - 1; i >= 0; i--) {
                    QueuedMessage message = pending.get(i);
                    if (message.getType() == type) {
                        pending.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Post a message with the specified unique type code to the message queue.
     * If two unread messages have the same unique type, the second one gets removed.
     * 
     * @param type unique type code of the new message
     * @param code character prefix for using with extended devices
     * @param text message string to post to the message queue
     */
    protected void enqueueReplacing(MessageType type, char code, String text) {
        enqueue(type, code, text, true);
    }

    /**
     * Append a message with the specified type code to the message queue.
     * The first unread message of the same unique type gets removed.
     * 
     * @param type unique message type
     * @param code character prefix for using with extended devices
     * @param text message string to post to the message queue
     */
    protected void enqueueAppending(MessageType type, char code, String text) {
        enqueue(type, code, text, false);
    }

    public void sendPair(MessageType type, MessageType action, String arg) {
        Device target = device;
        if (target != null) {
            enqueueReplacing(type, target.getCode(), action.toString() + arg);
        }
    }

    public void sendValue(MessageType msg, String arg) {
        Device target = device;
        if (target != null) {
            enqueueReplacing(MessageType.nul, target.getCode(), msg.toString() + arg);
        }
    }

    /**
     * Is this connection ready?
     * 
     * @return {@code true} if it is accepting commands
     */
    public abstract boolean isReady();

    /**
     * Post a received message to the received message queue.
     * 
     * @param message a response received from the device
     */
    protected void dispatchReceived(Message message) {
        handler.post(new ReceiveMessageTask(this, message));
    }

    /**
     * Stop the connection.
     * This method blocks until the connection worker thread has been stopped.
     */
    public void close() {
        // stop queue
        try {
            if (worker != null && worker.isAlive()) {
                worker.interrupt();
                worker.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        worker = null;
        device = null;
    }

    /**
     * command付の文字列を送信する.
     * Enqueue the specified message to the communication queue to reach the selected device.
     * 
     * @param msg query or command
     */
    public void query(MessageType msg) {
        Device target = device;
        if (target != null) {
            enqueueReplacing(MessageType.nul, target.getCode(), msg.toString() + Message.QUERY);
        }
    }

    /**
     * Same as {@link #query(MessageType)}.
     *
     * @param msg query or command
     */
    public void send(MessageType msg) {
        query(msg);
    }

    /**
     * Same as {@link #query(MessageType)}.
     *
     * @param msg query or command
     */
    public void sendMessage(MessageType msg) {
        query(msg);
    }

    public void sendImmediate(MessageType msg) {
        Device target = device;
        if (target != null) {
            enqueueAppending(msg, target.getCode(), msg.toString() + Message.QUERY);
        }
    }

    /**
     * Does the connection have unsent messages in the request queue?
     * 
     * @return {@code true} if it has unsent messages
     */
    protected boolean hasPending() {
        synchronized (lock) {
            return !pending.isEmpty();
        }
    }

    /**
     * Is this I/O thread interrupted?
     * 
     * @return {@code true} if thread got interrupted
     */
    public boolean isInterrupted() {
        return worker.isInterrupted();
    }

    /**
     * Remove and return the first pending message.
     * 
     * @return a pending message or {@code null}
     */
    protected QueuedMessage pollPending() {
        synchronized (lock) {
            return pending.isEmpty() ? null : pending.pollFirst();
        }
    }

    /**
     * Post the selected device as the connected device.
     */
    public void notifyDevice() {
        handler.post(new DeviceCallbackTask(this));
    }

    /**
     * Post cleared stat to the handler.
     */
    protected void notifyCleared() {
        this.handler.post(new ClearCallbackTask(this));
    }

    /**
     * Post the start callback to the handler.
     */
    public void notifyStarted() {
        handler.post(new StartCallbackTask(this));
    }

    /**
     * Method for retreiving queued messages.
     * Blocks until a message is available.
     * 
     * @return new message
     * @throws InterruptedException to indicate that I/O loop is interrupted
     */
    public QueuedMessage takeNext() throws InterruptedException
    {
        synchronized (lock) {
            while (pending.peekFirst() == null) {
                lock.wait();
            }
            return pending.pollFirst();
        }
    }

    
}
