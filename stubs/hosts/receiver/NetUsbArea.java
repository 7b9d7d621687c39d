package receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * NET/USB browsing of a small tree of the stand-in's own, in the form control/MediaQueue reads
 * (see /work/coord/notes-netusb.md):
 * NSV "ss0" selects a service and answers its NLT; NLT "xxuycccciiiill00000000title" tells the screen
 * (u: 0 list, 2 playback), the cursor, the number of items and the layer; NLA "L zzzz ll ssss cccc" asks items
 * and is answered "X zzzz S u 00 &lt;response&gt;&lt;items offset totalitems&gt;&lt;item iconid title/&gt;...";
 * NLA "I zzzz ll iiii" opens a folder (new NLT) or plays a track (NLT playback, NST/NTI/NAT/NAL/NTR/NTM);
 * NTC RETURN goes up, SORT reverses the list; PQA "iiiipcccc" puts a track of the current list into the
 * play queue (p 0 now, 1 next, 2 last), PQR "tiiii" removes one (t 0) or all (t 1), PQO "ssssdddd" moves one;
 * NDS answers "EM-" (a memory in the front USB port).
 * Sign-in services answer NSV with a custom popup (NCP): Amazon Music and TIDAL carry the code challenge in
 * oauth_login, Alexa's is an "alexa_setup" popup whose NAI query answers "productid/dsn/codechallenge/authurl".
 * TuneIn's "My Presets" needs an account: opening it answers a sign-in form (NCP with textboxes and buttons) and the
 * app's NCP answer with a user name and the Sign In button opens it.
 * NAC (the authorization code of the sign-in app, kept as the stand-in's NAC value) answers "NACOK" and opens the
 * service (Alexa: NACOK only, the app shows its tutorial).
 */
class NetUsbArea implements Area {
    private static final int SERVER = 0x2B;
    private static final int FOLDER = 0x29;
    private static final int TRACK = 0x2D;
    private static final String NET_TOP = String.format(Locale.US, "NLT%02X00%04X%04X%02X00000000%s", 0xF3, 0, 0, 0, "NET");
    private static final String CHALLENGE = "E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM";

    /** An entry of the tree: a folder with items, or a track (artist, album, seconds). */
    static final class Node {
        final String title;
        final int icon;
        final List<Node> items = new ArrayList<>();
        final String[] track;

        Node(String title, int icon, Node... items) {
            this.title = title;
            this.icon = icon;
            this.items.addAll(Arrays.asList(items));
            this.track = null;
        }

        Node(String title, String artist, String album, int seconds) {
            this.title = title;
            this.icon = TRACK;
            this.track = new String[] {artist, album, Integer.toString(seconds)};
        }
    }

    /** Browsing state of one stand-in. */
    static final class Browser {
        int service = 0xF3;
        final List<Node> path = new ArrayList<>();
        boolean playback;
        final Node queue = new Node("Play Queue", FOLDER);
        final List<Integer> signedIn = new ArrayList<>();
        /** The folder behind the account form shown (TuneIn's presets), opened once the form is answered. */
        Node signingIn;
    }

    /** TuneIn's folder that needs the account: opening it shows the sign-in form (NCP textboxes and buttons). */
    private static final String PRESETS = "My Presets";
    private static final String ACCOUNT_FORM = "<popup title=\"TuneIn\" type=\"custom\" uri=\"tunein_account\">"
            + "<label title=\"Sign in\"><line text=\"Sign in to your TuneIn account\"/></label>"
            + "<textboxgroup><textbox index=\"0\" text=\"Username\"/><textbox index=\"1\" text=\"Password\" type=\"password\"/>"
            + "</textboxgroup><buttongroup><button index=\"0\" text=\"Sign In\"/><button index=\"1\" text=\"Cancel\"/>"
            + "</buttongroup></popup>";

    /** One browsing state per stand-in (a stand-in started again on the same address starts afresh). */
    private static final Map<Receiver, Browser> browsers = new ConcurrentHashMap<>();

    private static Node tracks(String artist, String album, String... titles) {
        Node[] nodes = new Node[titles.length];
        for (int i = 0; i < titles.length; i++) {
            nodes[i] = new Node(titles[i], artist, album, 180 + 20 * i);
        }
        return new Node(album, FOLDER, nodes);
    }

    /** The top of a service: its list at layer 0. */
    private static Node top(int service, Browser b) {
        switch (service) {
            case 0x00:
                return new Node("Music Server", FOLDER,
                        new Node("Stand-in Media Server", SERVER,
                                tracks("The Stand-ins", "Loopback", "Morning Light", "Port 60128", "Discovery"),
                                tracks("Tuner Band", "Airwaves", "Preset Five", "Last Call")));
            case 0x0E:
                return new Node("TuneIn", FOLDER,
                        tracks("Local Radio", "Local Radio", "Radio One", "Radio Two", "Radio Three",
                                "Radio Four", "Radio Five", "Radio Six", "Radio Seven"),
                        tracks("My Stations", PRESETS, "Jazz 24", "Night Talk"));
            case 0x1D:
                return b.queue;
            case 0xF0:
                return new Node("USB", FOLDER, tracks("The Stand-ins", "USB Stick", "Track 1", "Track 2"));
            default:
                return new Node("Service", FOLDER, tracks("The Stand-ins", "Streams", "Stream 1", "Stream 2"));
        }
    }

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        Browser b = browsers.computeIfAbsent(r, receiver -> new Browser());
        synchronized (b) {
            switch (command) {
                case "NSV":
                    return select(r, b, parameter);
                case "NLT":
                    return b.path.isEmpty() ? List.of(b.playback ? appPlayed(b.service) : NET_TOP) : List.of(title(b));
                case "NLA":
                    return list(r, b, parameter);
                case "NTC":
                    return operate(b, parameter);
                case "PQA":
                case "PQR":
                case "PQO":
                    return queue(b, command, parameter);
                case "NCP":
                    return form(r, b, parameter);
                case "NDS":
                    return List.of("NDSEM-");
                case "NAI":
                    return List.of("NAIA1B2C3D4E5F6/G090XG1234567890/" + CHALLENGE + "/https://www.amazon.com/ap/oa");
                case "NAC":
                    b.signedIn.add(b.service);
                    r.set("NAC", parameter);
                    List<String> answer = new ArrayList<>();
                    answer.add("NACOK");
                    if (b.service == 0x20) {
                        // Alexa: the app goes on with its own tutorial pages
                        return answer;
                    }
                    b.path.clear();
                    b.path.add(top(b.service, b));
                    answer.add(title(b));
                    return answer;
                default:
                    return null;
            }
        }
    }

    private List<String> select(Receiver r, Browser b, String parameter) {
        int service;
        try {
            service = Integer.parseInt(parameter.substring(0, 2), 16);
        } catch (RuntimeException e) {
            return List.of("NSVN/A");
        }
        b.service = service;
        b.path.clear();
        b.playback = false;
        String popup = null;
        if (!b.signedIn.contains(service)) {
            if (service == 0x1F) {
                popup = "<popup title=\"Amazon Music\" type=\"custom\" uri=\"amazon_music_login\" oauth_login=\""
                        + CHALLENGE + "\"><label title=\"Sign in\"><line text=\"Sign in with Amazon\"/></label></popup>";
            } else if (service == 0x1B) {
                popup = "<popup title=\"TIDAL\" type=\"custom\" uri=\"tidal_login\" oauth_login=\"" + CHALLENGE
                        + "\"><label title=\"Sign in\"><line text=\"Sign in to TIDAL\"/></label></popup>";
            } else if (service == 0x20) {
                popup = "<popup title=\"Amazon Alexa\" type=\"custom\" uri=\"alexa_setup\"><label title=\"Alexa\">"
                        + "<line text=\"Set up Amazon Alexa\"/></label></popup>";
            }
        }
        if (popup != null) {
            return List.of("NCPX0000<?xml version=\"1.0\" encoding=\"utf-8\"?>" + popup);
        }
        if (service == 0x0A || service == 0x40) {
            // Spotify and Chromecast built-in are played from their apps: the receiver shows its playback screen
            b.playback = true;
            return List.of(appPlayed(service));
        }
        b.path.add(top(service, b));
        return List.of(title(b));
    }

    /** The playback screen of a service played from its app (no list). */
    private static String appPlayed(int service) {
        return String.format(Locale.US, "NLT%02X20%04X%04X%02X00000000%s", service, 0, 0, 0,
                service == 0x0A ? "Spotify" : "Chromecast built-in");
    }

    /** The NLT of the current layer (or of the playback screen). */
    private static String title(Browser b) {
        Node node = b.path.get(b.path.size() - 1);
        int ui = b.playback ? 2 : 0;
        return String.format(Locale.US, "NLT%02X%d%d0000%04X%02X00000000%s", b.service, ui,
                Math.min(b.path.size(), 2), node.items.size(), b.path.size() - 1, node.title);
    }

    private List<String> list(Receiver r, Browser b, String parameter) {
        if (b.path.isEmpty() || parameter.length() < 11) {
            return List.of("NLAN/A");
        }
        Node node = b.path.get(b.path.size() - 1);
        String sequence = parameter.substring(1, 5);
        int layer = Integer.parseInt(parameter.substring(5, 7), 16);
        if (parameter.charAt(0) == 'I') {
            int index = Integer.parseInt(parameter.substring(7, 11), 16);
            if (layer != b.path.size() - 1 || index >= node.items.size()) {
                return List.of("NLAX" + sequence + "E000");
            }
            Node item = node.items.get(index);
            if (item.title.equals(PRESETS) && !b.signedIn.contains(b.service)) {
                b.signingIn = item;
                return List.of("NCPX" + sequence + "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + ACCOUNT_FORM);
            }
            if (item.track == null) {
                b.path.add(item);
                b.playback = false;
                return List.of(title(b));
            }
            return play(r, b, item);
        }
        if (parameter.length() < 15 || layer != b.path.size() - 1) {
            return List.of("NLAX" + sequence + "E000");
        }
        int start = Integer.parseInt(parameter.substring(7, 11), 16);
        int count = Integer.parseInt(parameter.substring(11, 15), 16);
        StringBuilder xml = new StringBuilder();
        xml.append(String.format(Locale.US, "<response status=\"ok\"><items offset=\"%d\" totalitems=\"%d\">",
                start, node.items.size()));
        for (int i = start; i < Math.min(node.items.size(), start + count); i++) {
            Node item = node.items.get(i);
            xml.append(String.format(Locale.US, "<item iconid=\"%02X\" title=\"%s\"/>", item.icon,
                    item.title.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")));
        }
        xml.append("</items></response>");
        return List.of("NLAX" + sequence + "S000" + xml);
    }

    /**
     * The app's answer to the account form ("u ll 0 m" and the popup with the values entered): a user name and the
     * Sign In button open the folder behind it, Cancel stays where the list was.
     */
    private static List<String> form(Receiver r, Browser b, String parameter) {
        r.set("NCP", parameter);
        Node folder = b.signingIn;
        b.signingIn = null;
        if (folder == null) {
            return null;
        }
        boolean signIn = parameter.contains("<button index=\"0\" selected=\"true\"/>")
                && Pattern.compile("<textbox index=\"0\">[^<]").matcher(parameter).find(); // an empty one is "/>" or "></textbox>"
        if (signIn) {
            b.signedIn.add(b.service);
            b.path.add(folder);
        }
        return List.of(title(b));
    }

    /** Plays a track: the playback screen and the track's status messages. */
    private static List<String> play(Receiver r, Browser b, Node item) {
        int seconds = Integer.parseInt(item.track[2]);
        r.set("NST", "P--");
        r.set("NTI", item.title);
        r.set("NAT", item.track[0]);
        r.set("NAL", item.track[1]);
        r.set("NTR", "0001/0001");
        r.set("NTM", String.format(Locale.US, "00:00:00/%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        r.set("NMS", String.format(Locale.US, "x0000S1%02X", b.service));
        NetPlaybackArea.played(r, item.title);
        b.playback = true;
        List<String> answer = new ArrayList<>();
        answer.add(title(b));
        for (String command : new String[] {"NST", "NTR", "NTI", "NAT", "NAL", "NTM", "NMS", "NJA"}) {
            answer.add(command + r.get(command));
        }
        return answer;
    }

    private List<String> operate(Browser b, String parameter) {
        switch (parameter) {
            case "RETURN":
                if (b.playback && !b.path.isEmpty()) {
                    b.playback = false;
                } else if (b.path.size() > 1) {
                    b.path.remove(b.path.size() - 1);
                } else {
                    b.path.clear();
                    b.service = 0xF3;
                    return List.of(NET_TOP);
                }
                return List.of(title(b));
            case "SORT":
                if (b.path.isEmpty()) {
                    return List.of("NTCN/A");
                }
                Collections.reverse(b.path.get(b.path.size() - 1).items);
                return List.of(title(b));
            default:
                return null;
        }
    }

    private List<String> queue(Browser b, String command, String parameter) {
        List<Node> queue = b.queue.items;
        try {
            if (command.equals("PQA")) {
                Node node = b.path.isEmpty() ? null : b.path.get(b.path.size() - 1);
                int index = Integer.parseInt(parameter.substring(0, 4), 16);
                int position = Integer.parseInt(parameter.substring(4, 5));
                if (node == null || index >= node.items.size() || node.items.get(index).track == null) {
                    return List.of("PQAN/A");
                }
                Node item = node.items.get(index);
                queue.add(position == 0 ? 0 : position == 1 ? Math.min(1, queue.size()) : queue.size(), item);
            } else if (command.equals("PQR")) {
                int index = Integer.parseInt(parameter.substring(1, 5), 16);
                if (parameter.charAt(0) == '1') {
                    queue.clear();
                } else if (index < queue.size()) {
                    queue.remove(index);
                }
            } else {
                int from = Integer.parseInt(parameter.substring(0, 4), 16);
                int to = Integer.parseInt(parameter.substring(4, 8), 16);
                if (from < queue.size() && to < queue.size()) {
                    queue.add(to, queue.remove(from));
                }
            }
        } catch (RuntimeException e) {
            return List.of(command + "N/A");
        }
        if (b.service == 0x1D && !b.path.isEmpty()) {
            return List.of(title(b));
        }
        return List.of(command + "OK");
    }
}
