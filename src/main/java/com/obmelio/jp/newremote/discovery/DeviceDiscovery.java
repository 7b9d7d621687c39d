package com.obmelio.jp.newremote.discovery;

import android.os.Handler;

import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.protocol.PacketCodec;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Keeps track of discovered devices becoming available or vanish from the local network.
 * DeviceDiscovery runs a receiver thread and a timer periodically polling for devices on the local network.
 */
public class DeviceDiscovery {
    /** Character to transmit to acquire device information. */
    private static char pollCode = 'x';

    /**
     * Create a DeviceDiscovery.
     * 
     * @param listener interested listener
     * @param useBroadcast broadcast flag of the new instance
     * @return a new DeviceDiscovery instance
     */
    public static DeviceDiscovery create(Listener listener, boolean useBroadcast) {
        return new DeviceDiscovery(listener, useBroadcast);
    }

    /**
     * Change the device poll code to transmit.
     * When the character 'A' is set here, 'x' and then 'p' are sent.
     * 
     * @param newCode character code for polling
     */
    public static void setPollCode(char newCode) {
        pollCode = newCode;
    }

    /** 
     * Implement this interface to receive discovered device notifications.
     * 
     * DeviceDiscovery notifies a Listener when:
     * <ul>
     *   <li>a device shows up on the local network</li>
     *   <li>registered information of a device has been changed</li>
     *   <li>a device vanishes from the local network</li>
     *   <li>multiple devices update</li>
     * </ul>
     */
    public interface Listener {
        /**
         * Notified when a new device shows up on the local network.
         * 
         * @param session the DeviceDiscovery producing notification
         * @param device new device on the local network
         */
        public void onDeviceFound(DeviceDiscovery session, Device device);

        /**
         * Notified when information for a discovered device has been changed.
         * 
         * @param session the DeviceDiscovery producing notification
         * @param device updated device information
         */
        public void onDeviceUpdated(DeviceDiscovery session, Device device);

        /**
         * Notified when a previously discovered device is no longer available.
         * 
         * @param session the DeviceDiscovery producing notification
         * @param device device removed from local network
         */
        public void onDeviceLost(DeviceDiscovery session, Device device);

        /**
         * Notified whenever any updates happen on available devices.
         * 
         * @param session the DeviceDiscovery producing notification
         * @param devices currently available devices on the local network
         */
        public void onDevicesChanged(DeviceDiscovery session, List<Device> devices);
    }

    /**
     * Filter applied to devices.
     */
    interface DeviceFilter {
        /**
         * Called to test a device.
         * 
         * @param device a discovered device
         * @return result of the test
         */
        public boolean matches(Device device);
    }

    /**
     * An ECN Device.
     */
    private class EcnDevice extends Device {
        /**
         * Parse ECN receive packets to fill up the device.
         * 
         * @param message maybe an ECN response packet
         * @param address sender's address
         * @return {@code true} if the message is a valid ECN response
         */
        public boolean parse(Message message, InetAddress address) {
            if (message.getType() != MessageType.ECN) {
                return false;
            }

            String[] entries = message.getText().toString().split("/");
            if (entries.length == 4) {
                name = message.getSender();
                host = entries[0];
                port = Integer.parseInt(entries[1]);
                id = entries[2];
                model = entries[3];
                if (model.charAt(model.length() - 1) == 0x19) {
                    model = model.substring(0, model.length() - 1);
                }
                lastSeen = System.currentTimeMillis();
                this.address = address;

                if (host.length() > 0 && 1024 <= port && port <= 65535 && model.length() > 0) {
                    codec = PacketCodec.forId(id);
                    return true;
                }
            }

            return false;
        }
    }

    /** Pending discovered devices. */
    protected List<Device> devices;
    /** {@code true} if polling is in progress. */
    protected boolean running;
    /** Listener for discovery results. */
    private Listener listener;
    /** Timer for sending poll requests. */
    private Timer timer;
    /** Time interval between transmitting poll requests. */
    private int pollIntervalMs;
    /** Handler for posting results on the original thread. */
    private Handler handler;
    /** Network interface for polling and receiving discovery responses. */
    DatagramSocket socket;
    /** UDP listener thread. */
    private Runnable receiver;
    /** Thread holder. */
    private Thread thread;
    private final boolean useBroadcast;
    /** Synchronization lock. */
    final Object lock;
    /** Same as DeviceDiscovery.this. */
    DeviceDiscovery self;

    /**
     * Posts a task applying the filter to the handler.
     */
    private void dispatch(final DeviceFilter filter) {
        handler.post(new RemoveMatching(this, filter));
    }

    /** Callback for publishing discovered devices. */
    public final void publishDevice(final Device me) {
        handler.post(new DeviceUpdate(this, me));
    }

    /**
     * Dispatches a task for expiring last seen devices.
     */
    final void expireStale() {
        final AddressMatcher task = new AddressMatcher(this, System.currentTimeMillis());
        dispatch(task);
    }

    /**
     * Wrapper for sending poll command.
     */
    final void sendPollCommand() {
        char poll = pollCode;
        if ('A' == poll) {
            sendCommand('x');
            poll = 'p';
        }
        sendCommand(poll);
    }

    protected DeviceDiscovery(Listener listener, boolean useBroadcast) {
        this.self = this;
        this.lock = new Object();

        this.receiver = new ReceiveLoop(this);
        this.handler = new Handler();
        this.listener = listener;
        this.running = false;
        this.devices = new ArrayList<Device>();

        this.useBroadcast = useBroadcast;
    }

    /**
     * Decode, parse and raise event for discovered device responses.
     * 
     * @param pkt received packet to parse
     * @return device information in a Message object
     */
    Message parsePacket(DatagramPacket pkt) {
        Message message = PacketCodec.decode(pkt.getData(), pkt.getOffset(), pkt.getLength(), pkt.getAddress());
        if (message != null) {
            if(message.getType() != MessageType.nul){
                LogTags.ecnLogger.debug(""+message.getType().toString()+message.getText().toString());
            }else{
                LogTags.ecnLogger.debug(""+message.getCode()+message.getText().toString()+" <UNKNOWN>");                
            }
        }

        if (message != null && message.getType() == MessageType.ECN && !message.getText().toString().equals("")) {
            EcnDevice device = new EcnDevice();
            if (device.parse(message, pkt.getAddress())) {
                publishDevice(device);
            }
        }

        return message;
    }

    /**
     * Raise event when <b>one device</b> is found.
     * 
     * @param session parent discovery session
     * @param device discovered device
     */
    final void notifyFound(DeviceDiscovery session, Device device) {
        if (listener != null && running) {
            listener.onDeviceFound(session, device);
        }
    }

    /**
     * Raise event when <b>one device</b> is lost.
     * 
     * @param session parent discovery session
     * @param device lost device
     */
    final void notifyLost(DeviceDiscovery session, Device device) {
        if (listener != null && running) {
            listener.onDeviceLost(session, device);
        }
    }

    /**
     * Raise event when <b>one device</b> is updated.
     * 
     * @param session parent discovery session
     * @param device updated device
     */
    final void notifyUpdated(DeviceDiscovery session, Device device) {
        if (listener != null && running) {
            listener.onDeviceUpdated(session, device);
        }
    }

    /**
     * Raise event when <b>all devices</b> is adding, removing.
     * 
     * @param session parent discovery session
     * @param list for update devices.
     */
    protected void notifyListChanged(DeviceDiscovery session, List<Device> list) {
        if (listener != null && running) {
            listener.onDevicesChanged(session, list);
        }
    }

    private boolean startSocket() {
        try {
            List<RegisteredDevice> lastDevices = DeviceCache.getInstance().getAllDevices();
            if (lastDevices != null) {
                for (Iterator<RegisteredDevice> iter = lastDevices.iterator(); iter.hasNext();) {
                    Device device = (RegisteredDevice) iter.next();
                    device.lastSeen = System.currentTimeMillis();
                    
                    if(device.getAlias()!=null){
                        LogTags.ecnLogger.info("set last connected device : "+device.getModel()+" "+device.getAlias());
                    }else{
                        LogTags.ecnLogger.info("set last connected device : "+device.getModel()+" "+"NULL");
                    }
                    publishDevice(device);
                }
            }

            // network interface
            socket = new DatagramSocket(null); // not bound
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
            socket.setSoTimeout(1000);
            InetSocketAddress bindAddress = new InetSocketAddress(60128);
            socket.bind(bindAddress); // bind on setup

            running = true;
            thread = new Thread(receiver);
            thread.start();

            timer = new Timer(true);
            timer.schedule(new HeartbeatTask(this), 0, pollIntervalMs);
            return true;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSetupMode() {
        return useBroadcast;
    }

    /**
     * Start polling for discovering devices in the background.
     * 
     * @param intervalMs time interval between repeated poll requests
     * @return {@code true} if polling started successfully
     */
    public boolean start2(int intervalMs) {
        // start polling
        if (!running) {
            pollIntervalMs = intervalMs;

            // network interface
            if (!startSocket()) {
                return false;
            }
        }

        return true;
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Add a device to the list of dynamically discovered devices.
     * 
     * @param newDevice a discovered device
     */
    public final boolean addDevice(final Device newDevice) {
        if (newDevice != null) {

            for (Device device : devices) {
                int ret = newDevice.compareWith(device);
                if (ret == 0) {
                    return true;
                }
            }
            newDevice.lastSeen = System.currentTimeMillis();
            devices.add(newDevice);
            return true;
        }
        return false;
    }

    /**
     * Send a one character command over UDP using the packet codec.
     * 
     * @param code commands or queries to send
     */
    private void sendCommand(char code) {
        try {
            byte[] send = PacketCodec.encode(code, MessageType.ECN + Message.QUERY);
            DatagramPacket packet;
            if (useBroadcast) {
                String str = MessageType.ECN + Message.QUERY + " -> " + SettingsStore.getInstance().getDiscoveryAddress();
                LogTags.ecnLogger.debug(""+code+str);
                packet = new DatagramPacket(send, send.length, InetAddress.getByName(SettingsStore.getInstance().getDiscoveryAddress()), 60128);
            } else {
                String str = MessageType.ECN + Message.QUERY + " -> " + SettingsStore.getInstance().getDiscoveryAddress();
                LogTags.ecnLogger.debug(""+code+str);
                packet = new DatagramPacket(send, send.length, InetAddress.getByName(SettingsStore.getInstance().getDiscoveryAddress()), 60128);
            }

            socket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Start polling for discovering devices in the background.
     * Equivalent to {@code start2(10000)}.
     * 
     * @return {@code true} if polling started successfully
     */
    public boolean startDefault() {
        return start2(10000);
    }

    /**
     * タイマーを再作成するためのメソッドです。
     */
    public void restartTimer() {
        if (running) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(true);
            timer.schedule(new RefreshTask(this), 0, pollIntervalMs);
        }
    }

    /**
     * 指定のデバイスを削除します.
     * 
     * @param device 削除するデバイス
     */
    public void removeDevice(final Device device) {
        dispatch(new SameDeviceMatcher(this, device));
    }
    
    /**
     * Stop polling for devices; equivalent to {@link #stop()}.
     */
    public void stopListening() {
        stop();
    }

    /**
     * Stop polling and forget the discovered devices, so that they are found anew on the next start.
     */
    public void release() {
        stop();
        devices.clear();
    }

    /**
     * Stop polling for device. This method blocks until the underlying listener thread exits.
     */
    public void stop() {
        if (running) {
            running = false;

            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;

            timer.cancel();
            timer = null;
            socket.close();
            socket = null;
        }
    }
}
