/*
 * Checks which SSDP answers and device descriptions the UPnP client turns into discovered devices.
 * A local HTTP server serves four description files. A UDP socket bound to the SSDP port on the
 * search address replies to every search it receives with the same ten canned answers. The client
 * is started and searches, and the test runs the main looper until the expected last device
 * arrives. It then checks the order of discovered USNs, control URLs resolved with and without
 * URLBase, a device without AVTransport, and lookup by IP address.
 */
package com.obmelio.jp.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The renderer search: which SSDP answers and device descriptions make a renderer the app can control.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpClientTest {
    /**
     * Loopback address that hosts both the HTTP server and the responder socket, so the client's
     * search and its description fetches stay on this machine.
     */
    private static final String ADDRESS = "127.0.0.26";
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private HttpServer http;
    private DatagramSocket ssdp;
    private UpnpClient client;

    /**
     * Runs after each test; closing the socket makes the responder's blocked receive throw, which
     * ends its loop and frees the SSDP port.
     */
    @After
    public void stop() {
        client.stop();
        ssdp.close();
        http.stop(0);
    }

    /**
     * urlBase is inserted as given before the device element, so pass "" or a whole URLBase
     * element; control is added after the RenderingControl service, so "" gives a renderer with no
     * AVTransport service.
     */
    private static String description(String urlBase, String control) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">" + urlBase
                + "<device><deviceType>" + RENDERER + "</deviceType><friendlyName>Living Room</friendlyName>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
                + "<controlURL>/rc</controlURL></service>" + control + "</serviceList></device></root>";
    }

    /**
     * Builds one SSDP reply: the status line, CACHE-CONTROL and location only when not null, then
     * ST and a USN of usn::st, ending with an empty line; for example a null location yields a
     * reply with no location header at all.
     */
    private static String answer(String status, String location, String usn, String st, String cache) {
        return status + "\r\n" + (cache != null ? "CACHE-CONTROL: " + cache + "\r\n" : "")
                + (location != null ? "location: " + location + "\r\n" : "")
                + "ST: " + st + "\r\nUSN: " + usn + "::" + st + "\r\n\r\n";
    }

    @Test
    public void findsRenderersWhoseAnswerAndDescriptionAreWhole() throws Exception {
        Map<String, String> files = new TreeMap<>();
        // The control URL has no leading slash, so it is resolved against URLBase when present,
        // otherwise against the description's location.
        String av = "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<controlURL>ctl/avt</controlURL></service>";
        files.put("/good.xml", description("", av));
        files.put("/based.xml", description("<URLBase>http://" + ADDRESS + ":8080/base/</URLBase>", av));
        files.put("/noav.xml", description("", ""));
        // Truncated XML, so this description cannot be parsed.
        files.put("/broken.xml", "<root><device><friendlyName>Half");
        // Port 0 lets the system pick a free port, read back when building base.
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 0), 0);
        for (Map.Entry<String, String> file : files.entrySet()) {
            // No context is made for /missing.xml, so the server answers that path with 404.
            http.createContext(file.getKey(), exchange -> {
                byte[] body = file.getValue().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        http.start();
        String base = "http://" + ADDRESS + ":" + http.getAddress().getPort();
        // Of these ten, the checks below expect only noav, based and good to become devices, with
        // good reported once although it is answered twice; the rest cover a broken description, a
        // missing one, a MediaServer, a 500 status, no location and a NOTIFY.
        List<String> answers = Arrays.asList(
                answer("HTTP/1.1 200 OK", base + "/broken.xml", "uuid:broken", RENDERER, null),
                answer("HTTP/1.1 200 OK", base + "/missing.xml", "uuid:missing", RENDERER, null),
                answer("HTTP/1.1 200 OK", base + "/good.xml", "uuid:server",
                        "urn:schemas-upnp-org:device:MediaServer:1", null),
                answer("HTTP/1.1 500 Error", base + "/good.xml", "uuid:error", RENDERER, null),
                answer("HTTP/1.1 200 OK", null, "uuid:nowhere", RENDERER, null),
                answer("NOTIFY * HTTP/1.1", base + "/good.xml", "uuid:notify", RENDERER, null),
                answer("HTTP/1.1 200 OK", base + "/noav.xml", "uuid:noav", RENDERER, "no-cache"),
                answer("HTTP/1.1 200 OK", base + "/based.xml", "uuid:based", RENDERER, "max-age=x"),
                answer("HTTP/1.1 200 OK", base + "/good.xml", "uuid:good", RENDERER, "max-age=1800"),
                answer("HTTP/1.1 200 OK", base + "/good.xml", "uuid:good", RENDERER, "max-age=1800"));

        // the renderer's address answers each search with all of these
        ssdp = new DatagramSocket(new InetSocketAddress(ADDRESS, UpnpClient.SSDP_PORT));
        // Written by the responder thread while the test thread reads it, hence a concurrent list.
        List<String> searches = new CopyOnWriteArrayList<>();
        Thread responder = new Thread(() -> {
            byte[] buf = new byte[2048];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    ssdp.receive(packet);
                    searches.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
                    for (String answer : answers) {
                        byte[] data = answer.getBytes(StandardCharsets.US_ASCII);
                        // Each answer goes back to the address and port the search came from.
                        ssdp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException closed) {
                // the test ended
            }
        });
        // A daemon thread, so a receive still blocked cannot keep the test JVM running.
        responder.setDaemon(true);
        responder.start();

        client = new UpnpClient();
        // Sends the search to ADDRESS, where the responder socket listens.
        client.setSearchAddress(ADDRESS);
        List<UpnpAdvDevice> found = new ArrayList<>();
        client.addObserver(new UpnpClient.Delegate() {
            @Override
            public void onDeviceDiscovered(UpnpAdvDevice device) {
                found.add(device);
            }

            @Override
            public void onDeviceLost(UpnpAdvDevice device) {
            }
        });
        assertTrue(client.start());
        client.startDiscovery();
        // the descriptions are read one after another: the good one, answered last, comes after all the others
        for (long end = System.currentTimeMillis() + 10000; found.isEmpty()
                || !found.get(found.size() - 1).getUsn().equals("uuid:good"); Thread.sleep(20)) {
            // Fails the test once 10 seconds have passed without uuid:good arriving.
            assertTrue("no renderer found", System.currentTimeMillis() < end);
            // Runs tasks queued on the main looper, so discovery callbacks posted there reach the
            // observer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first search received must be an M-SEARCH for the renderer type with MAN
        // "ssdp:discover"; the message itself is the failure text.
        assertTrue(searches.get(0), searches.get(0).startsWith("M-SEARCH * HTTP/1.1\r\n")
                && searches.get(0).contains("\r\nST: " + RENDERER + "\r\n")
                && searches.get(0).contains("\r\nMAN: \"ssdp:discover\"\r\n"));

        List<String> usns = new ArrayList<>();
        for (UpnpAdvDevice device : found) {
            usns.add(device.getUsn());
        }
        // Order follows the answers' order, and the second uuid:good answer adds no second entry.
        assertEquals(Arrays.asList("uuid:noav", "uuid:based", "uuid:good"), usns);
        UpnpAdvDevice good = found.get(2);
        assertEquals("Living Room", good.descriptor().getFriendlyName());
        assertEquals(RENDERER, good.descriptor().getDeviceType());
        // No URLBase here, so ctl/avt resolves against the location: base + "/ctl/avt".
        assertEquals(base + "/ctl/avt", good.descriptor().getControlUrl("urn:schemas-upnp-org:service:AVTransport"));
        assertEquals("http://" + ADDRESS + ":8080/base/ctl/avt",
                found.get(1).descriptor().getControlUrl("urn:schemas-upnp-org:service:AVTransport"));
        // a renderer without AVTransport is found, but cannot be controlled
        assertNull(found.get(0).descriptor().getControlUrl("urn:schemas-upnp-org:service:AVTransport"));
        // A control made for the device without AVTransport does not begin connecting.
        UpnpControlImpl control = new UpnpControlImpl(client, found.get(0));
        assertFalse(control.isConnecting());
        control.dispose();
        // Devices are looked up by host address; an address no device answered from gives null.
        assertEquals(ADDRESS, client.findDeviceByIpAddress(ADDRESS).getIpAddress());
        assertNull(client.findDeviceByIpAddress("127.0.0.27"));
    }
}
