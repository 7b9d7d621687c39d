package receiver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AV receiver (an outside host): answers the ECN discovery query on UDP 60128 and speaks
 * eISCP on TCP 60128, both on its own loopback address (the app binds UDP 60128 on the wildcard address).
 * It keeps the state that commands set and answers "QSTN" queries from it; command areas ({@link Areas})
 * add what a command does beyond storing its value. Model and id come from the NRI document it serves.
 *
 * Run: java receiver.Receiver [address [nri-file]]   (defaults: 127.0.0.2, src/main/assets/nri/AV-R100.xml)
 * In-process: Receiver.start("127.0.0.2") ... getAddress() ... stop().
 */
public class Receiver {
    public static final int PORT = 60128;
    public static final String QUERY = "QSTN";
    public static final String DEFAULT_ADDRESS = "127.0.0.2";
    public static final String DEFAULT_NRI = "src/main/assets/nri/AV-R100.xml";
    /** Unit type of a receiver in the '!' header. */
    static final char UNIT = '1';

    private final InetAddress address;
    private final String nri;
    private final String id;
    private final String model;
    private final Map<String, String> state = new ConcurrentHashMap<>();
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private volatile boolean verbose;
    /** The receiver's web server (port 80 of its address) and the paths it serves. */
    private HttpServer http;
    private final Set<String> served = new HashSet<>();
    /** The receiver's UPnP media renderer (This Device plays the phone's tracks on it). */
    private final MediaRenderer renderer;

    private Receiver(InetAddress address, String nri) throws IOException {
        this.address = address;
        this.nri = nri;
        this.id = attribute(nri, "id");
        this.model = attribute(nri, "model");
        for (String zone : new String[] {"PWR00", "MVL28", "AMT00", "SLI10", "ZPW00", "ZVL28", "ZMT00", "SLZ10", "NSB00", "UPD00"}) {
            state.put(zone.substring(0, 3), zone.substring(3));
        }
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(address, PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        try {
            tcp.bind(new InetSocketAddress(address, PORT));
        } catch (IOException e) {
            udp.close();
            throw e;
        }
        thread("udp", this::discoveryLoop);
        thread("tcp", this::acceptLoop);
        renderer = new MediaRenderer(address, model, id);
    }

    /** Start the stand-in on an address with the default NRI document. */
    public static Receiver start(String address) throws IOException {
        return start(address, new File(DEFAULT_NRI));
    }

    /** Start the stand-in on an address, serving an NRI document. */
    public static Receiver start(String address, File nriFile) throws IOException {
        String nri = new String(Files.readAllBytes(nriFile.toPath()), StandardCharsets.UTF_8).trim();
        return new Receiver(InetAddress.getByName(address), nri);
    }

    public static void main(String[] args) throws Exception {
        Receiver receiver = start(args.length > 0 ? args[0] : DEFAULT_ADDRESS,
                new File(args.length > 1 ? args[1] : DEFAULT_NRI));
        receiver.verbose = true;
        System.out.println("receiver " + receiver.model + " on " + receiver.getAddress() + ":" + PORT);
        Thread.currentThread().join();
    }

    /** Address the app must poll and connect to. */
    public String getAddress() {
        return address.getHostAddress();
    }

    public MediaRenderer getRenderer() {
        return renderer;
    }

    public String getNri() {
        return nri;
    }

    /** Stored value of a command, {@code null} if none. */
    public String get(String command) {
        return state.get(command);
    }

    /** Store the value of a command. */
    public void set(String command, String value) {
        state.put(command, value);
    }

    /** Send messages (command + parameter) to every connected client, as a status change. */
    public void notifyClients(List<String> messages) {
        for (OutputStream out : clients) {
            for (String message : messages) {
                send(out, message);
            }
        }
    }

    /**
     * Serve a path on the receiver's web server (port 80 of its address, where the app fetches the receiver's files:
     * MCACC data, download lists), started on first use; a path already served keeps its handler.
     */
    public synchronized void serve(String path, HttpHandler handler) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            thread("http", http::start);
        }
        if (served.add(path)) {
            http.createContext(path, handler);
        }
    }

    public void stop() {
        synchronized (this) {
            if (http != null) {
                http.stop(0);
            }
        }
        renderer.stop();
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignore) {
        }
        for (OutputStream out : clients) {
            try {
                out.close();
            } catch (IOException ignore) {
            }
        }
    }

    /** Answer one command: the first area that takes it, else store and answer the value. */
    List<String> handle(String command, String parameter) {
        for (Area area : Areas.ALL) {
            List<String> answer = area.answer(this, command, parameter);
            if (answer != null) {
                return answer;
            }
        }
        if (!parameter.equals(QUERY)) {
            set(command, parameter);
        }
        String value = get(command);
        return List.of(command + (value != null ? value : "N/A"));
    }

    private void discoveryLoop() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String data = data(buffer, packet.getLength());
                if (data != null && (data.charAt(1) == 'x' || data.charAt(1) == UNIT)
                        && data.substring(2).equals("ECN" + QUERY)) {
                    log("ECN query from " + packet.getAddress().getHostAddress());
                    // This stub answers with its address first, then port, id and model; a real
                    // eISCP receiver answers ECN with model, port, region and identifier, and no
                    // address.
                    byte[] answer = packet("ECN" + getAddress() + "/" + PORT + "/" + id + "/" + model);
                    udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!udp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                thread("client", () -> serve(socket));
            } catch (IOException e) {
                if (!tcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            out = s.getOutputStream();
            clients.add(out);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                String data = read(in);
                if (data == null) {
                    break;
                }
                if (data.charAt(1) != UNIT || data.length() < 5) {
                    continue;   // another unit type: not this device
                }
                String command = data.substring(2, 5);
                String parameter = data.substring(5);
                log("recv " + command + parameter);
                List<String> answer = handle(command, parameter);
                if (parameter.equals(QUERY)) {
                    for (String message : answer) {
                        send(out, message);
                    }
                } else {
                    notifyClients(answer);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            clients.remove(out);
        }
    }

    // ---- eISCP framing: "ISCP", header size 16, data size, version 1, 3 reserved, "!" unit text, end mark ----

    private static byte[] packet(String text) {
        byte[] data = ("!" + UNIT + text + "\u001a\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[16 + data.length];
        packet[0] = 'I';
        packet[1] = 'S';
        packet[2] = 'C';
        packet[3] = 'P';
        packet[7] = 16;
        packet[8] = (byte) (data.length >>> 24);
        packet[9] = (byte) (data.length >>> 16);
        packet[10] = (byte) (data.length >>> 8);
        packet[11] = (byte) data.length;
        packet[12] = 1;
        System.arraycopy(data, 0, packet, 16, data.length);
        return packet;
    }

    /** Data of a packet ("!" unit text) without its end mark, {@code null} if it is no eISCP packet. */
    private static String data(byte[] packet, int length) {
        if (length < 18 || packet[0] != 'I' || packet[1] != 'S' || packet[2] != 'C' || packet[3] != 'P') {
            return null;
        }
        int header = ((packet[4] & 0xFF) << 24) | ((packet[5] & 0xFF) << 16) | ((packet[6] & 0xFF) << 8) | (packet[7] & 0xFF);
        int size = ((packet[8] & 0xFF) << 24) | ((packet[9] & 0xFF) << 16) | ((packet[10] & 0xFF) << 8) | (packet[11] & 0xFF);
        if (header < 16 || size < 2 || header + size > length) {
            return null;
        }
        String data = new String(packet, header, size, StandardCharsets.UTF_8).replaceAll("[\u001a\r\n]+$", "");
        return data.length() >= 2 && data.charAt(0) == '!' ? data : null;
    }

    private static String read(DataInputStream in) throws IOException {
        byte[] header = new byte[16];
        try {
            in.readFully(header);
        } catch (IOException e) {
            return null;
        }
        int headerSize = ((header[4] & 0xFF) << 24) | ((header[5] & 0xFF) << 16) | ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
        int size = ((header[8] & 0xFF) << 24) | ((header[9] & 0xFF) << 16) | ((header[10] & 0xFF) << 8) | (header[11] & 0xFF);
        if (headerSize < 16 || size < 0 || size > 1 << 20) {
            throw new IOException("not an eISCP packet");
        }
        byte[] packet = new byte[headerSize + size];
        System.arraycopy(header, 0, packet, 0, 16);
        in.readFully(packet, 16, packet.length - 16);
        String data = data(packet, packet.length);
        if (data == null) {
            throw new IOException("not an eISCP packet");
        }
        return data;
    }

    private void send(OutputStream out, String message) {
        log("send " + (message.length() > 60 ? message.substring(0, 60) + "..." : message));
        synchronized (out) {
            try {
                out.write(packet(message));
                out.flush();
            } catch (IOException ignore) {
                // the client has gone
            }
        }
    }

    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile("<device\\b[^>]*\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private void log(String text) {
        if (verbose) {
            System.out.println(text);
        }
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, "receiver-" + name);
        t.setDaemon(true);
        t.start();
    }
}
