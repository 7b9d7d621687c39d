package receiver;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * NET/USB playback of a track list of the stand-in's own, the same for every zone.
 * NTC (NTZ NT3 NT4) keys: PLAY, PAUSE (toggles), P/P, STOP, TRUP/TRDN (next/previous track, wrapping), FF/REW
 * (while playing), REPEAT (off, all, one), RANDOM (off, all); NTS "hh:mm:ss" jumps in the track.
 * Each key answers NST "prs" (p S stop, P play, p pause, F FF, R REW; r - off, R all, 1 one; s - off, S all),
 * a track change also NTR "cccc/tttt" (first, as the app clears the last track's text on it), NTI title, NAT artist,
 * NAL album, NTM "hh:mm:ss/hh:mm:ss" (the time does not run),
 * NMS (seekable, elapsed/total time) and NJA "2-http://address:port/art/n.png", album art served over HTTP on the
 * stand-in's address. All of them answer their queries.
 */
class NetPlaybackArea implements Area {
    private static final List<String> KEYS = List.of("NTC", "NTZ", "NT3", "NT4");
    private static final List<String> STATUS = List.of("NST", "NTR", "NTI", "NAT", "NAL", "NTM", "NMS", "NJA");
    private static final String[][] TRACKS = {
            {"Morning Light", "The Stand-ins", "Loopback", "225", "0"},
            {"Port 60128", "The Stand-ins", "Loopback", "242", "0"},
            {"Discovery", "The Stand-ins", "Loopback", "201", "0"},
            {"Preset Five", "Tuner Band", "Airwaves", "178", "1"},
            {"Last Call", "Tuner Band", "Airwaves", "263", "1"},
    };
    private static final Color[] ART = {new Color(0x3366CC), new Color(0xCC6633)};
    private static final Map<String, HttpServer> servers = new ConcurrentHashMap<>();

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!KEYS.contains(command) && !STATUS.contains(command) && !command.equals("NTS")) {
            return null;
        }
        if (r.get("NST") == null) {
            r.set("NST", "S--");
            r.set("NMS", "x0000S100");
            setTrack(r, 1);
        }
        if (STATUS.contains(command)) {
            return List.of(command + r.get(command));
        }
        int track = Integer.parseInt(r.get("NTR").substring(0, 4));
        String status = r.get("NST");
        char play = status.charAt(0);
        char repeat = status.charAt(1);
        char shuffle = status.charAt(2);
        if (command.equals("NTS")) {
            String[] time = parameter.split(":");
            if (time.length != 3) {
                return List.of("NTSN/A");
            }
            r.set("NTM", parameter + "/" + r.get("NTM").split("/")[1]);
            return List.of("NTM" + r.get("NTM"));
        }
        switch (parameter) {
            case "PLAY":
                play = 'P';
                break;
            case "PAUSE":
            case "P/P":
                play = play == 'P' ? 'p' : parameter.equals("P/P") || play == 'p' ? 'P' : play;
                break;
            case "STOP":
                play = 'S';
                break;
            case "TRUP":
            case "TRDN": {
                track = parameter.equals("TRUP") ? track % TRACKS.length + 1 : track == 1 ? TRACKS.length : track - 1;
                List<String> answer = new ArrayList<>(setTrack(r, track));
                answer.add(0, "NST" + r.get("NST"));
                return answer;
            }
            case "FF":
            case "REW":
                play = play == 'S' ? play : parameter.charAt(0);
                break;
            case "REPEAT":
                repeat = repeat == '-' ? 'R' : repeat == 'R' ? '1' : '-';
                break;
            case "RANDOM":
                shuffle = shuffle == '-' ? 'S' : '-';
                break;
            default:
                return List.of(command + "N/A");
        }
        r.set("NST", "" + play + repeat + shuffle);
        return List.of("NST" + r.get("NST"));
    }

    /** Makes a track the current one, at its start; returns its information messages. */
    private static List<String> setTrack(Receiver r, int track) {
        String[] t = TRACKS[track - 1];
        int length = Integer.parseInt(t[3]);
        r.set("NTI", t[0]);
        r.set("NAT", t[1]);
        r.set("NAL", t[2]);
        r.set("NTR", String.format(Locale.US, "%04d/%04d", track, TRACKS.length));
        r.set("NTM", String.format(Locale.US, "00:00:00/%02d:%02d:%02d", length / 3600, length / 60 % 60, length % 60));
        played(r, t[0]);
        List<String> answer = new ArrayList<>();
        for (String command : STATUS) {
            if (!command.equals("NST")) {
                answer.add(command + r.get(command));
            }
        }
        return answer;
    }

    /**
     * A track played from the browsed lists (NetUsbArea): when it is one of the tracks here, its number here (so
     * that TRUP/TRDN go on from it) and its album art; else the first art.
     */
    static void played(Receiver r, String title) {
        String art = TRACKS[0][4];
        for (int i = 0; i < TRACKS.length; i++) {
            if (TRACKS[i][0].equals(title)) {
                art = TRACKS[i][4];
                r.set("NTR", String.format(Locale.US, "%04d/%04d", i + 1, TRACKS.length));
            }
        }
        r.set("NJA", "2-http://" + r.getAddress() + ":" + artServer(r).getAddress().getPort() + "/art/" + art + ".png");
    }

    /** The HTTP server of the album art on the stand-in's address (one per address, started on first use). */
    private static HttpServer artServer(Receiver r) {
        return servers.computeIfAbsent(r.getAddress(), address -> {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
                server.createContext("/art/", exchange -> {
                    String name = exchange.getRequestURI().getPath().substring("/art/".length());
                    int index = name.startsWith("1") ? 1 : 0;
                    byte[] image = image(ART[index]);
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, image.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(image);
                    }
                });
                Thread thread = new Thread(server::start, "receiver-art");
                thread.setDaemon(true);
                thread.start();
                return server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
