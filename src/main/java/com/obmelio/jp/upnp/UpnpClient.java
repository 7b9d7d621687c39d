/*
 * Runs SSDP discovery over one UDP socket bound to an ephemeral port: start opens it together with
 * a scheduler, a single loader thread and a daemon receiver thread, and startDiscovery schedules
 * rounds that expire stale devices and then send an M-SEARCH. Each 200 answer for a MediaRenderer
 * is keyed by UDN: a known device gets a new expiry, while a new one waits in pending until the
 * loader has read its description and then moves to devices. Observers hear of found and lost
 * devices through the main looper. start must come before startDiscovery, and stop closes the
 * socket, which ends the receiver.
 */
package com.obmelio.jp.upnp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * UPnP control point: searches the network for media renderers (SSDP M-SEARCH), reads their device descriptions
 * and tells its observers, on the main thread, which renderers appear and which are gone (not seen again within
 * their max-age).
 */
public class UpnpClient {
    /** SSDP multicast address and port */
    public static final String SSDP_ADDRESS = "239.255.255.250";
    public static final int SSDP_PORT = 1900;
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * Seconds from the end of one round to the start of the next, since the task uses a fixed
     * delay.
     */
    private static final int SEARCH_INTERVAL = 10;
    /**
     * Seconds assumed when an answer has no parsable max-age.
     */
    private static final int DEFAULT_MAX_AGE = 1800;

    /** Devices found and lost */
    public interface Delegate {
        void onDeviceDiscovered(UpnpAdvDevice device);

        void onDeviceLost(UpnpAdvDevice device);
    }

    /**
     * Copy-on-write lets the main-thread notification loops iterate while observers are added from
     * other threads.
     */
    private final List<Delegate> observers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by UDN and holding only devices whose description loaded; the loader adds to it and
     * the timer thread prunes it.
     */
    private final Map<String, UpnpAdvDevice> devices = new ConcurrentHashMap<>();
    /**
     * Devices whose description is being read, so repeated answers during the load don't queue a
     * second load.
     */
    private final Map<String, UpnpAdvDevice> pending = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String searchAddress = SSDP_ADDRESS;
    /**
     * Non-null exactly while the client runs; start, stop and sendSearch read or write it under
     * this object's lock.
     */
    private DatagramSocket socket;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> search;
    private ExecutorService loader;

    /** Where the searches go: the SSDP multicast address, or one device's address */
    public void setSearchAddress(String address) {
        searchAddress = address;
    }

    public void addObserver(Delegate observer) {
        observers.add(observer);
    }

    /**
     * Opens the socket the searches are sent from and their answers come to.
     * @return true if the client runs
     */
    public synchronized boolean start() {
        // A second start while running reports success and creates no new threads.
        if (socket != null) {
            return true;
        }
        try {
            socket = new DatagramSocket();
        } catch (IOException e) {
            // On failure no executors or threads exist yet, so a following stop does nothing.
            return false;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        loader = Executors.newSingleThreadExecutor();
        // The receiver holds its own reference, so it keeps reading this socket until stop closes
        // it, whatever the field later holds.
        final DatagramSocket s = socket;
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop(s);
            }
        }, "upnp-ssdp");
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    public synchronized void stop() {
        // shutdownNow interrupts a running round and discards queued description loads.
        stopDiscovery();
        if (socket != null) {
            // Closing makes the blocked receive throw, which ends receiveLoop.
            socket.close();
            socket = null;
            timer.shutdownNow();
            loader.shutdownNow();
        }
    }

    /** Searches now and then every few seconds; devices not seen within their max-age are lost */
    public synchronized void startDiscovery() {
        if (socket == null || search != null) {
            return;
        }
        // Initial delay 0 runs the first round at once; expire comes first so each round drops
        // devices past their expiry before asking again.
        search = timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                expire();
                sendSearch();
            }
        }, 0, SEARCH_INTERVAL, TimeUnit.SECONDS);
    }

    public synchronized void stopDiscovery() {
        if (search != null) {
            // false lets a round already running finish.
            search.cancel(false);
            search = null;
        }
    }

    /** A renderer found at that address (its description read), or null */
    public UpnpAdvDevice findDeviceByIpAddress(String ipAddress) {
        // Only loaded devices are searched, so one still in pending is not found.
        for (UpnpAdvDevice device : devices.values()) {
            if (device.isEqualIpAddress(ipAddress)) {
                return device;
            }
        }
        return null;
    }

    private void sendSearch() {
        // MX: 2 lets responders delay their answer by up to 2 seconds; the HOST header names the
        // multicast group even when searchAddress is a single device.
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 2\r\n"
                + "ST: " + MEDIA_RENDERER + "\r\n\r\n";
        byte[] data = request.getBytes(StandardCharsets.US_ASCII);
        DatagramSocket s;
        // The socket is read under the lock so a concurrent stop is seen; the send itself runs
        // outside it.
        synchronized (this) {
            s = socket;
        }
        if (s == null) {
            return;
        }
        try {
            // UnknownHostException from resolving searchAddress is an IOException, so it is
            // ignored like a send error.
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(searchAddress), SSDP_PORT));
        } catch (IOException e) {
            // no network: the next search tries again
        }
    }

    private void receiveLoop(DatagramSocket s) {
        // One 2048-byte buffer is reused for every packet; a longer datagram is cut to the
        // buffer's length.
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                // Blocks until a datagram arrives; any IOException, including the one caused by
                // close, ends the loop.
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            // The sender's address becomes the device's ipAddress for findDeviceByIpAddress.
            onResponse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                    packet.getAddress().getHostAddress());
        }
    }

    private void onResponse(String response, String sender) {
        String[] lines = response.split("\r\n");
        // Only answers to a search pass; NOTIFY announcements and other requests start with a
        // method name and are dropped.
        if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) {
            return;
        }
        String location = null, usn = null, st = null;
        int maxAge = DEFAULT_MAX_AGE;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toUpperCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if (name.equals("LOCATION")) {
                location = value;
            } else if (name.equals("USN")) {
                usn = value;
            } else if (name.equals("ST")) {
                st = value;
            } else if (name.equals("CACHE-CONTROL")) {
                int at = value.indexOf("max-age=");
                if (at >= 0) {
                    try {
                        // Reads up to the first comma, semicolon or space: "max-age=1800, public"
                        // gives 1800.
                        maxAge = Integer.parseInt(value.substring(at + 8).split("[,; ]")[0]);
                    } catch (NumberFormatException e) {
                        // keep the default
                    }
                }
            }
        }
        // ST must equal MediaRenderer:1 exactly; answers for other types or versions are ignored.
        if (location == null || usn == null || !MEDIA_RENDERER.equals(st)) {
            return;
        }
        // A USN of uuid:X::urn:...:MediaRenderer:1 becomes uuid:X, so several answers from one
        // device share one key.
        String udn = usn.split("::")[0];
        // The long multiplication keeps large max-age values from overflowing: 1800 gives now plus
        // 1,800,000 ms.
        long expires = System.currentTimeMillis() + maxAge * 1000L;
        // A known device only gets a later expiry; its location and address are not updated.
        UpnpAdvDevice known = devices.get(udn);
        if (known != null) {
            known.setExpires(expires);
            return;
        }
        if (pending.containsKey(udn)) {
            return;
        }
        final UpnpAdvDevice device = new UpnpAdvDevice(udn, location, sender, expires);
        // Registered before the load is queued, so answers arriving meanwhile stop at the pending
        // check above.
        pending.put(udn, device);
        ExecutorService l;
        synchronized (this) {
            l = loader;
        }
        // Once stop has shut the loader down, the entry is dropped so a later start can load the
        // device again.
        if (l == null || l.isShutdown()) {
            pending.remove(udn);
            return;
        }
        l.execute(new Runnable() {
            @Override
            public void run() {
                loadDevice(device);
            }
        });
    }

    private void loadDevice(UpnpAdvDevice device) {
        try {
            device.load();
            // Stored before observers are told, so findDeviceByIpAddress already finds the device
            // inside onDeviceDiscovered.
            devices.put(device.getUsn(), device);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Delegate observer : observers) {
                        observer.onDeviceDiscovered(device);
                    }
                }
            });
        } catch (IOException e) {
            // unreadable description: asked again at the next search
        } finally {
            // Removed only after the devices entry exists, so no window opens in which neither map
            // holds the UDN and a second load starts.
            pending.remove(device.getUsn());
        }
    }

    private void expire() {
        long now = System.currentTimeMillis();
        // The concurrent map's iterator allows removal while the receiver updates expiries.
        Iterator<UpnpAdvDevice> it = devices.values().iterator();
        while (it.hasNext()) {
            final UpnpAdvDevice device = it.next();
            // A device silent for max-age seconds after its last answer is dropped by the first
            // round that follows.
            if (device.getExpires() < now) {
                it.remove();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Delegate observer : observers) {
                            observer.onDeviceLost(device);
                        }
                    }
                });
            }
        }
    }
}
