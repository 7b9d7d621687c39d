package receiver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in part: the receiver's own web page ("/" on its web server, port 80 of its address), up once the receiver
 * is talked to on the network: a page naming the model and its friendly name (NFN, else the NRI's friendlyname).
 * The setup wizard fetches it (http.get) to see that the receiver answers on its new network.
 * Takes no eISCP command.
 */
class WebPageArea implements Area {
    private static final Set<Receiver> serving = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (serving.add(r)) {
            try {
                r.serve("/", exchange -> {
                    if (!exchange.getRequestURI().getPath().equals("/")) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    String model = find(r.getNri(), "<device\\b[^>]*\\smodel=\"([^\"]*)\"");
                    String name = r.get("NFN") != null ? r.get("NFN") : find(r.getNri(), "<device\\b[^>]*\\sfriendlyname=\"([^\"]*)\"");
                    byte[] body = ("<html><head><title>" + name + "</title></head><body><h1>" + model + "</h1><p>" + name
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
            } catch (IOException e) {
                System.err.println("receiver: no web page on " + r.getAddress() + ":80: " + e);
            }
        }
        return null;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
