package receiver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The receiver's update information (NUI): a state code, "00" none, "01" there is information, "02" it should be
 * shown now, followed by the path of its text on the receiver's web server (port 80). The stand-in starts with
 * none ("00"); a test announces some with r.set("NUI", "02" + PATH) and r.notifyClients(List.of("NUI02" + PATH)).
 * The app sends a bare code when the user has read it ("NUI01"): the code changes, the path stays.
 * The text at PATH tells the firmware version the NRI names.
 */
class UpdateInfoArea implements Area {
    static final String PATH = "update/information.txt";
    private static final Pattern FIRMWARE = Pattern.compile("<device\\b[^>]*\\sfirmware=\"([^\"]*)\"");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("NUI")) {
            return null;
        }
        serve(r);
        String state = r.get("NUI") != null ? r.get("NUI") : "00";
        if (!parameter.equals(Receiver.QUERY) && parameter.matches("0[0-2].*")) {
            state = parameter.length() > 2 || parameter.equals("00") ? parameter : parameter + state.substring(2);
            r.set("NUI", state);
        }
        return List.of("NUI" + state);
    }

    private static void serve(Receiver r) {
        Matcher m = FIRMWARE.matcher(r.getNri());
        byte[] text = ("New firmware for your receiver (now " + (m.find() ? m.group(1) : "unknown")
                + "): better network playback. Update it from the remote's connection screen.")
                .getBytes(StandardCharsets.UTF_8);
        try {
            r.serve("/" + PATH, exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, text.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(text);
                }
            });
        } catch (IOException e) {
            System.err.println("receiver: no web server on port 80 (" + e + "): the update information is not served");
        }
    }
}
