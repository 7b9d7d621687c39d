/*
 * Imitates a UPnP media renderer. A UDP loop answers M-SEARCH with the description's HTTP address.
 * The HTTP server serves that description and passes SOAP AVTransport actions to act, which keeps
 * the track, state and position under the object's lock. The getters read the same state, and
 * update stops a track once its metadata duration has run.
 */
package receiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the receiver's UPnP media renderer (an outside host), on the receiver stand-in's address: answers the
 * SSDP search (M-SEARCH to UDP 1900 for a MediaRenderer) with the address of its device description, serves that
 * description over HTTP, and runs the AVTransport actions: SetAVTransportURI keeps the track address, Play fetches the
 * track from it (a track it cannot fetch fails with UPnP error 716) and plays it for the duration the metadata gives,
 * Pause, Stop, Seek (REL_TIME), GetTransportInfo and GetPositionInfo report the state and the position.
 */
public class MediaRenderer {
    public static final int SSDP_PORT = 1900;
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    private final InetAddress address;
    private final String name;
    private final String udn;
    private final DatagramSocket udp;
    private final HttpServer http;
    private String uri = "";
    private String title = "";
    private int duration;
    private String state = "NO_MEDIA_PRESENT";
    private long fetched = -1;
    private int position;
    private long playingSince;

    MediaRenderer(InetAddress address, String name, String id) throws IOException {
        this.address = address;
        this.name = name;
        this.udn = "uuid:00000000-0000-1000-8000-" + String.format("%12s", id).replace(' ', '0');
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(address, SSDP_PORT));
        http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/description.xml", this::description);
        // Only the description and control paths are served, so the SCPDURL and eventSubURL named
        // in the description answer 404. A UPnP device serves its service description there and
        // accepts event subscriptions.
        http.createContext("/upnp/control/AVTransport", this::control);
        Thread t = new Thread(http::start, "renderer-http");
        t.setDaemon(true);
        t.start();
        Thread s = new Thread(this::searchLoop, "renderer-ssdp");
        s.setDaemon(true);
        s.start();
    }

    /** Start a renderer on an address (the receiver stand-in's), with the receiver's model name and id. */
    public static MediaRenderer start(String address, String name, String id) throws IOException {
        return new MediaRenderer(InetAddress.getByName(address), name, id);
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    /** Transport state: NO_MEDIA_PRESENT, STOPPED, PLAYING, PAUSED_PLAYBACK. */
    public synchronized String getState() {
        update();
        return state;
    }

    /** Address of the track it was given. */
    public synchronized String getUri() {
        return uri;
    }

    /** Title in the metadata of the track it was given. */
    public synchronized String getTitle() {
        return title;
    }

    /** Bytes fetched from the track's address at the last Play, -1 if none. */
    public synchronized long getFetchedBytes() {
        return fetched;
    }

    /** Playing position in seconds. */
    public synchronized int getPosition() {
        update();
        return position + (state.equals("PLAYING") ? (int) ((System.currentTimeMillis() - playingSince) / 1000) : 0);
    }

    private void searchLoop() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(request);
                if (request.startsWith("M-SEARCH") && st.find() && (st.group(1).equals(DEVICE_TYPE)
                        || st.group(1).equals("ssdp:all") || st.group(1).equals("upnp:rootdevice"))) {
                    // The reply always carries the MediaRenderer type in ST and USN and is sent at
                    // once. UPnP instead echoes the searched target, such as upnp:rootdevice, and
                    // waits a random delay of up to MX seconds.
                    String answer = "HTTP/1.1 200 OK\r\n"
                            + "CACHE-CONTROL: max-age=1800\r\n"
                            + "EXT:\r\n"
                            + "LOCATION: http://" + address.getHostAddress() + ":" + http.getAddress().getPort()
                            + "/description.xml\r\n"
                            + "SERVER: stand-in UPnP/1.0\r\n"
                            + "ST: " + DEVICE_TYPE + "\r\n"
                            + "USN: " + udn + "::" + DEVICE_TYPE + "\r\n\r\n";
                    byte[] data = answer.getBytes(StandardCharsets.US_ASCII);
                    udp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void description(HttpExchange exchange) throws IOException {
        reply(exchange, 200, "<?xml version=\"1.0\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + name + "</friendlyName>"
                + "<UDN>" + udn + "</UDN><serviceList><service><serviceType>" + AV_TRANSPORT + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<controlURL>/upnp/control/AVTransport</controlURL>"
                + "<eventSubURL>/upnp/event/AVTransport</eventSubURL><SCPDURL>/AVTransport.xml</SCPDURL>"
                + "</service></serviceList></device></root>");
    }

    private void control(HttpExchange exchange) throws IOException {
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String action = soapAction == null ? "" : soapAction.replace("\"", "");
        action = action.substring(action.indexOf('#') + 1);
        String out;
        try {
            out = act(action, body);
        } catch (ActionError e) {
            reply(exchange, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + e.code + "</errorCode>"
                    + "</UPnPError></detail></s:Fault></s:Body></s:Envelope>");
            return;
        }
        reply(exchange, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:" + action + "Response xmlns:u=\"" + AV_TRANSPORT + "\">" + out + "</u:" + action
                + "Response></s:Body></s:Envelope>");
    }

    private static final class ActionError extends Exception {
        final int code;

        ActionError(int code) {
            this.code = code;
        }
    }

    /**
     * InstanceID, Play's Speed and Seek's Unit are never read, so any value is accepted, whereas
     * AVTransport defines errors for a bad instance, speed or seek mode.
     */
    private synchronized String act(String action, String body) throws ActionError {
        update();
        switch (action) {
            case "SetAVTransportURI":
                uri = unescape(arg(body, "CurrentURI"));
                String meta = unescape(arg(body, "CurrentURIMetaData"));
                title = unescape(group(meta, "<dc:title>([^<]*)</dc:title>"));
                Matcher m = Pattern.compile("duration=\"(\\d+):(\\d\\d):(\\d\\d)").matcher(meta);
                duration = m.find() ? Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                        + Integer.parseInt(m.group(3)) : 0;
                state = "STOPPED";
                position = 0;
                fetched = -1;
                return "";
            case "Play":
                if (uri.isEmpty()) {
                    throw new ActionError(701);
                }
                if (state.equals("STOPPED")) {
                    fetched = fetch(uri);
                    if (fetched < 0) {
                        throw new ActionError(716);
                    }
                    position = 0;
                }
                if (!state.equals("PLAYING")) {
                    state = "PLAYING";
                    playingSince = System.currentTimeMillis();
                }
                return "";
            case "Pause":
                if (!state.equals("PLAYING")) {
                    throw new ActionError(701);
                }
                position = elapsed();
                state = "PAUSED_PLAYBACK";
                return "";
            case "Stop":
                if (!state.equals("NO_MEDIA_PRESENT")) {
                    state = "STOPPED";
                }
                position = 0;
                return "";
            case "Seek":
                position = parseTime(arg(body, "Target"));
                playingSince = System.currentTimeMillis();
                return "";
            case "GetTransportInfo":
                return "<CurrentTransportState>" + state + "</CurrentTransportState>"
                        + "<CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
            case "GetPositionInfo":
                // Only Track, TrackDuration, TrackURI and RelTime are returned, while
                // AVTransport's GetPositionInfo also has TrackMetaData, AbsTime, RelCount and
                // AbsCount.
                return "<Track>1</Track><TrackDuration>" + format(duration) + "</TrackDuration><TrackURI>"
                        + escape(uri) + "</TrackURI><RelTime>" + format(elapsed()) + "</RelTime>";
            default:
                throw new ActionError(401);
        }
    }

    /** A track played to its end stops. */
    private void update() {
        if (state.equals("PLAYING") && duration > 0 && elapsed() >= duration) {
            state = "STOPPED";
            position = 0;
        }
    }

    private int elapsed() {
        return state.equals("PLAYING") ? position + (int) ((System.currentTimeMillis() - playingSince) / 1000) : position;
    }

    private static long fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            if (conn.getResponseCode() != 200) {
                return -1;
            }
            return readAll(conn.getInputStream()).length;
        } catch (IOException e) {
            return -1;
        }
    }

    private static String arg(String body, String name) {
        return group(body, "<" + name + ">([^<]*)</" + name + ">");
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Only these four named entities are decoded, not &apos; or numeric character references as an
     * XML parser would.
     */
    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String format(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private static int parseTime(String time) {
        String[] parts = time.split(":");
        if (parts.length != 3) {
            return 0;
        }
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + (int) Double.parseDouble(parts[2]);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
