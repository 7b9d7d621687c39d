package receiver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Music downloads from the music shop (e-onkyo) into the receiver's storage.
 * EDV: "01" (the unit can download). EDA: "S" + device authentication key (8 letters or digits) stores the key and
 * answers "CMP", another key "E05"; its query answers "CMP" or "NOT" (no key yet).
 * EDC: "REQ" checks the shop for contents: "CHECKING" then "CMP" (list at /Download_File_List.xml), "E01" when there
 * is nothing to download, "E05" without a key; "CANCEL" answers "STEADY"; the query answers the last state.
 * EDE: "IND*" downloads everything listed: "DALLxx" (xx decimal percent) every 100 ms by 10 %, then "CMPALL", and the
 * tracks move to the history (/Download_History.xml); "STEADY" resets; the query answers the state.
 * EDF: free space in MB, 8 hex digits (less the downloaded sizes).
 * The lists are served by the web server (port 80) as <DownloadingList><file><trnno/><Date/><downloadDate/><artist/>
 * <album/><track/><FileSize/> (MB) <ArtworkUrl/></file>...</DownloadingList>.
 */
class DownloadArea implements Area {
    private static final List<String> COMMANDS = List.of("EDV", "EDA", "EDC", "EDE", "EDF");
    private static final Map<Receiver, Shop> shops = Collections.synchronizedMap(new WeakHashMap<>());

    /** What the shop holds for this receiver: tracks bought but not downloaded, and the download history. */
    static final class Shop {
        final List<String[]> pending = new ArrayList<>();
        final List<String[]> history = new ArrayList<>();
        /**
         * This is a fixed starting value, where a real unit reports the free space of its actual
         * storage.
         */
        int freeSpace = 32000;
        volatile Thread download;

        Shop() {
            // trnno, date, download date, artist, album, track, size (MB)
            pending.add(new String[] {"00000000101", "2019/04/01 10:00", "", "The Stand-ins", "Loopback", "Morning Light", "120"});
            pending.add(new String[] {"00000000101", "2019/04/01 10:00", "", "The Stand-ins", "Loopback", "Port 60128", "135"});
            pending.add(new String[] {"00000000102", "2019/04/02 18:30", "", "Tuner Band", "Airwaves", "Preset Five", "98"});
            history.add(new String[] {"00000000100", "2019/03/01 09:00", "2019/03/01 09:05", "Tuner Band", "Airwaves", "Last Call", "110"});
        }
    }

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!COMMANDS.contains(command)) {
            return null;
        }
        Shop shop = shop(r);
        boolean query = parameter.equals(Receiver.QUERY);
        switch (command) {
            case "EDV":
                return List.of("EDV01");
            case "EDA":
                if (!query) {
                    if (!parameter.matches("S[0-9A-Za-z]{8}")) {
                        return List.of("EDAE05");
                    }
                    r.set("EDA.key", parameter.substring(1));
                }
                return List.of("EDA" + (r.get("EDA.key") != null ? "CMP" : "NOT"));
            case "EDC":
                if (query) {
                    return List.of("EDC" + (r.get("EDC") != null ? r.get("EDC") : "STEADY"));
                }
                if (parameter.equals("CANCEL")) {
                    r.set("EDC", "STEADY");
                    return List.of("EDCSTEADY");
                }
                if (!parameter.equals("REQ")) {
                    return List.of("EDCN/A");
                }
                synchronized (shop) {
                    r.set("EDC", r.get("EDA.key") == null ? "E05" : shop.pending.isEmpty() ? "E01" : "CMP");
                }
                return r.get("EDC").equals("CMP") ? List.of("EDCCHECKING", "EDCCMP") : List.of("EDC" + r.get("EDC"));
            case "EDE":
                if (query) {
                    return List.of("EDE" + (r.get("EDE") != null ? r.get("EDE") : "STEADY"));
                }
                if (parameter.equals("STEADY")) {
                    r.set("EDE", "STEADY");
                    return List.of("EDESTEADY");
                }
                if (!parameter.equals("IND*") || !"CMP".equals(r.get("EDC")) || shop.download != null) {
                    return List.of("EDEFAIL");
                }
                r.set("EDC", "STEADY");
                r.set("EDE", "DALL00");
                shop.download = new Thread(() -> download(r, shop), "receiver-download");
                shop.download.setDaemon(true);
                shop.download.start();
                return List.of("EDEDALL00");
            default:
                return List.of(String.format(Locale.US, "EDF%08X", shop.freeSpace));
        }
    }

    /** Downloads the listed tracks, reporting the progress to every client. */
    private static void download(Receiver r, Shop shop) {
        try {
            for (int percent = 10; percent <= 100; percent += 10) {
                Thread.sleep(100);
                r.set("EDE", percent < 100 ? String.format(Locale.US, "DALL%02d", percent) : "CMPALL");
                if (percent == 100) {
                    synchronized (shop) {
                        for (String[] track : shop.pending) {
                            track[2] = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());
                            shop.freeSpace -= Integer.parseInt(track[6]);
                        }
                        shop.history.addAll(shop.pending);
                        shop.pending.clear();
                    }
                }
                r.notifyClients(List.of("EDE" + r.get("EDE")));
            }
        } catch (InterruptedException e) {
            r.set("EDE", "FAIL");
            r.notifyClients(List.of("EDEFAIL"));
        } finally {
            shop.download = null;
        }
    }

    private static Shop shop(Receiver r) {
        Shop shop = shops.computeIfAbsent(r, receiver -> new Shop());
        try {
            r.serve("/Download_File_List.xml", exchange -> send(exchange, list(shop, shop.pending)));
            r.serve("/Download_History.xml", exchange -> send(exchange, list(shop, shop.history)));
        } catch (IOException e) {
            System.err.println("receiver: no web server on port 80 (" + e + "): the download lists are not served");
        }
        return shop;
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String list(Shop shop, List<String[]> tracks) {
        String[] tags = {"trnno", "Date", "downloadDate", "artist", "album", "track", "FileSize"};
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DownloadingList>");
        synchronized (shop) {
            for (String[] track : tracks) {
                xml.append("<file>");
                for (int i = 0; i < tags.length; i++) {
                    xml.append('<').append(tags[i]).append('>').append(track[i].replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</").append(tags[i]).append('>');
                }
                xml.append("<ArtworkUrl></ArtworkUrl></file>");
            }
        }
        return xml.append("</DownloadingList>").toString();
    }
}
