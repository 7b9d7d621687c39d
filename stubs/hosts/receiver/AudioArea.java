package receiver;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Audio adjustment, signal information and the on-screen menu keys.
 * Tone (TFR TFW TFH TCT TSR TSB TSW, zone forms ZTN TN3): "Bxx"/"Txx" (signed hex, e.g. "B+3", "T-A", "B00") set
 * the bass/treble of the channel; the answer is always both, "T<treble>B<bass>".
 * ACE (all-channel EQ, 9 x 3), TCL (temporary channel levels, 13 x 3), CMT (channel mutes, 13 x 2) and the
 * on/off and mode settings start at zero and are then the stored value (answered as set).
 * DSS (Dirac filter slots): one digit per slot, 0 empty, 1 filled, 2 selected; "Cnn"/"Ann" (hex, slot + 1, 00 none)
 * selects a filled slot.
 * IFA / IFV (queries only) answer the signal of the selected input (its NRI selector name) and listening mode.
 * OSD keys (UP DOWN LEFT RIGHT ENTER EXIT MENU HOME QUICK ...) are kept as the last key; a receiver answers none.
 */
class AudioArea implements Area {
    private static final List<String> TONE = List.of("TFR", "TFW", "TFH", "TCT", "TSR", "TSB", "TSW", "ZTN", "TN3");
    private static final Map<String, String> START = Map.ofEntries(
            Map.entry("ACE", "000".repeat(9)),
            Map.entry("TCL", "000".repeat(13)),
            Map.entry("CMT", "00".repeat(13)),
            Map.entry("DSS", "111"),
            Map.entry("PCT", "00"), Map.entry("PCP", "AT"), Map.entry("MFB", "00"), Map.entry("PMB", "00"),
            Map.entry("MOT", "00"), Map.entry("UPS", "00"), Map.entry("DIR", "00"), Map.entry("HBT", "00"),
            Map.entry("PBS", "00"), Map.entry("SBS", "00"), Map.entry("ADM", "00"), Map.entry("LRA", "01"),
            Map.entry("LMD", "00"));
    private static final Pattern TONE_VALUE = Pattern.compile("([BT])([+-][0-9A-F]{1,2}|00)");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (TONE.contains(command)) {
            return List.of(command + tone(r, command, parameter));
        }
        if (command.equals("DSS")) {
            return List.of(command + slots(r, parameter));
        }
        if (command.equals("IFA") || command.equals("IFV")) {
            return List.of(command + (parameter.equals(Receiver.QUERY) ? signal(r, command) : "N/A"));
        }
        if (command.equals("OSD")) {
            if (!parameter.equals(Receiver.QUERY)) {
                r.set(command, parameter);
            }
            return List.of();
        }
        if (START.containsKey(command) && r.get(command) == null) {
            r.set(command, START.get(command));
        }
        return null;
    }

    private static String tone(Receiver r, String command, String parameter) {
        Matcher m = TONE_VALUE.matcher(parameter);
        if (!parameter.equals(Receiver.QUERY)) {
            if (!m.matches()) {
                return "N/A";
            }
            r.set(command + "." + m.group(1), Integer.toString(Integer.parseInt(m.group(2).replace("+", ""), 16)));
        }
        return "T" + signed(r.get(command + ".T")) + "B" + signed(r.get(command + ".B"));
    }

    private static String signed(String stored) {
        int value = stored != null ? Integer.parseInt(stored) : 0;
        return value == 0 ? "00" : String.format(Locale.US, "%c%X", value < 0 ? '-' : '+', Math.abs(value));
    }

    private static String slots(Receiver r, String parameter) {
        StringBuilder slots = new StringBuilder(r.get("DSS") != null ? r.get("DSS") : START.get("DSS"));
        if (parameter.matches("[AC][0-9A-F]{2}")) {
            int slot = Integer.parseInt(parameter.substring(1), 16) - 1;
            if (slot < slots.length() && (slot < 0 || slots.charAt(slot) != '0')) {
                for (int i = 0; i < slots.length(); i++) {
                    if (slots.charAt(i) == '2') {
                        slots.setCharAt(i, '1');
                    }
                }
                if (slot >= 0) {
                    slots.setCharAt(slot, '2');
                }
            }
        }
        r.set("DSS", slots.toString());
        return slots.toString();
    }

    /** The signal of the selected input: IFA "input,format,fs,channels,listening mode,output channels,", IFV likewise. */
    private static String signal(Receiver r, String command) {
        String input = selectorName(r, r.get("SLI"));
        if (command.equals("IFA")) {
            return input + ",PCM,48 kHz,2.0 ch," + ListeningModeArea.name(r) + ",2.0 ch,";
        }
        return input + ",1920x1080 60Hz,RGB,24bit,HDMI Main,1920x1080 60Hz,RGB,24bit,Standard,";
    }

    private static String selectorName(Receiver r, String code) {
        Matcher m = Pattern.compile("<selector id=\"" + Pattern.quote(String.valueOf(code)) + "\" name=\"([^\"]*)\"")
                .matcher(r.getNri());
        return m.find() ? m.group(1) : String.valueOf(code);
    }
}
