package receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Personal presets of the main zone (PPT). The NRI's &lt;presetinfo max="n"/&gt; gives their number (decimal).
 * "STRn" keeps the main zone's input, volume and listening mode (SLI, MVL, LMD) in preset n; "RCLn" sets them
 * back and sends the changed values; both answer the presets' flags, one character per preset ("1" = stored),
 * which is also the answer to the query. Recalling an empty or unknown preset answers "N/A".
 * State: r.get("PPT1") = "SLI01,MVL28,LMD00" for a stored preset 1.
 */
class PresetArea implements Area {
    private static final String[] KEPT = {"SLI", "MVL", "LMD"};
    private static final Pattern COUNT = Pattern.compile("<presetinfo\\b[^>]*\\smax=\"(\\d+)\"");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("PPT")) {
            return null;
        }
        Matcher m = COUNT.matcher(r.getNri());
        int count = m.find() ? Integer.parseInt(m.group(1)) : 0;
        List<String> answer = new ArrayList<>();
        if (parameter.matches("(STR|RCL)\\d+")) {
            int preset = Integer.parseInt(parameter.substring(3));
            if (preset < 1 || preset > count || (parameter.startsWith("RCL") && r.get("PPT" + preset) == null)) {
                return List.of("PPTN/A");
            }
            if (parameter.startsWith("STR")) {
                List<String> values = new ArrayList<>();
                for (String kept : KEPT) {
                    if (r.get(kept) != null) {
                        values.add(kept + r.get(kept));
                    }
                }
                r.set("PPT" + preset, String.join(",", values));
            } else {
                for (String value : r.get("PPT" + preset).split(",")) {
                    r.set(value.substring(0, 3), value.substring(3));
                    answer.add(value);
                }
            }
        } else if (!parameter.equals(Receiver.QUERY)) {
            return List.of("PPTN/A");
        }
        StringBuilder flags = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            flags.append(r.get("PPT" + i) != null ? '1' : '0');
        }
        answer.add("PPT" + flags);
        return answer;
    }
}
