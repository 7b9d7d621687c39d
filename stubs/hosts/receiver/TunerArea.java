package receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FM/AM tuner, shared by the zones. The band follows the input (SLI 24 FM, 25 AM); band edges and steps are the
 * model's NRI {@code <tuner>} entries, the presets start as its {@code <preset>} entries.
 * TUN (zone forms TUZ TU3 TU4): "UP"/"DOWN" step and wrap at the band edges, "nnnnn" tunes (FM in 10 kHz, AM in kHz,
 * clamped to the band). PRS (PRZ PR3 PR4): "xx" (hex) recalls a preset, "UP"/"DOWN" go to the next stored one.
 * PRM "xx" stores the tuned frequency (only there). SPS "CQSTNPSnnn" answers a preset's band, frequency and name.
 * Each change answers the frequency and the preset number ("00": the frequency is no preset).
 */
class TunerArea implements Area {
    private static final List<String> TUNING = List.of("TUN", "TUZ", "TU3", "TU4");
    private static final List<String> PRESET = List.of("PRS", "PRZ", "PR3", "PR4");
    static final int PRESET_COUNT = 40;

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        int zone = TUNING.indexOf(command);
        if (zone < 0) {
            zone = PRESET.indexOf(command);
        }
        if (zone < 0 && !command.equals("PRM") && !command.equals("SPS")) {
            return null;
        }
        if (r.get("tuner.FM") == null) {
            load(r);
        }
        zone = Math.max(zone, 0);
        List<String> answer = new ArrayList<>();
        String band = band(r);
        if (command.equals("SPS")) {
            return List.of("SPS" + presetInfo(r, parameter));
        }
        if (parameter.equals(Receiver.QUERY)) {
            return List.of(TUNING.contains(command) ? tuning(r, zone, band) : PRESET.get(zone) + preset(r, band));
        }
        if (TUNING.contains(command)) {
            int frequency = Integer.parseInt(r.get("tuner." + band));
            int[] range = range(r, band);
            if (parameter.equals("UP") || parameter.equals("DOWN")) {
                frequency += parameter.equals("UP") ? range[2] : -range[2];
                frequency = frequency > range[1] ? range[0] : frequency < range[0] ? range[1] : frequency;
            } else {
                try {
                    frequency = Integer.parseInt(parameter) * (band.equals("FM") ? 10 : 1);
                } catch (NumberFormatException e) {
                    return List.of(command + "N/A");
                }
                frequency = Math.max(range[0], Math.min(frequency, range[1]));
            }
            r.set("tuner." + band, Integer.toString(frequency));
        } else if (command.equals("PRM")) {
            int number = number(parameter);
            if (number < 1 || number > PRESET_COUNT) {
                return List.of("PRMN/A");
            }
            String tuned = band + ":" + r.get("tuner." + band);
            for (int i = 1; i <= PRESET_COUNT; i++) {
                if (tuned.equals(r.get("preset." + i))) {
                    r.set("preset." + i, "");
                }
            }
            r.set("preset." + number, tuned);
            r.set("presetname." + number, "");
        } else {
            int current = presetNumber(r, band);
            int number;
            if (parameter.equals("UP") || parameter.equals("DOWN")) {
                number = nextPreset(r, current, parameter.equals("UP") ? 1 : -1);
            } else {
                number = number(parameter);
            }
            String stored = number > 0 ? r.get("preset." + number) : null;
            if (stored == null || stored.isEmpty()) {
                return List.of(PRESET.get(zone) + preset(r, band));
            }
            String[] entry = stored.split(":");
            if (!entry[0].equals(band)) {
                band = entry[0];
                r.set("tuner.band", band);
                r.set("SLI", band.equals("FM") ? "24" : "25");
                answer.add("SLI" + r.get("SLI"));
            }
            r.set("tuner." + band, entry[1]);
        }
        answer.add(tuning(r, zone, band));
        answer.add(PRESET.get(zone) + preset(r, band));
        return answer;
    }

    /** The tuner's band: the input's when it is FM or AM, else the last one. */
    private static String band(Receiver r) {
        String input = r.get("SLI");
        if ("24".equals(input)) {
            r.set("tuner.band", "FM");
        } else if ("25".equals(input)) {
            r.set("tuner.band", "AM");
        }
        return r.get("tuner.band");
    }

    private static String tuning(Receiver r, int zone, String band) {
        int frequency = Integer.parseInt(r.get("tuner." + band));
        return TUNING.get(zone) + String.format(Locale.US, "%05d", band.equals("FM") ? frequency / 10 : frequency);
    }

    private static String preset(Receiver r, String band) {
        return String.format(Locale.US, "%02X", presetNumber(r, band));
    }

    private static int presetNumber(Receiver r, String band) {
        String tuned = band + ":" + r.get("tuner." + band);
        for (int i = 1; i <= PRESET_COUNT; i++) {
            if (tuned.equals(r.get("preset." + i))) {
                return i;
            }
        }
        return 0;
    }

    private static int nextPreset(Receiver r, int current, int direction) {
        int number = current;
        for (int i = 0; i < PRESET_COUNT; i++) {
            number += direction;
            number = number > PRESET_COUNT ? 1 : number < 1 ? PRESET_COUNT : number;
            String stored = r.get("preset." + number);
            if (stored != null && !stored.isEmpty()) {
                return number;
            }
        }
        return 0;
    }

    private static int number(String hex) {
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "CQSTNPSnnn" -> "RPSnnn,BDFM ,FQ087500,NMname" ("RPSnnn" alone for an empty preset). */
    private static String presetInfo(Receiver r, String parameter) {
        Matcher m = Pattern.compile("PS(\\d{3})").matcher(parameter);
        if (!m.find()) {
            return "N/A";
        }
        int number = Integer.parseInt(m.group(1));
        String stored = r.get("preset." + number);
        if (stored == null || stored.isEmpty()) {
            return "RPS" + m.group(1);
        }
        String[] entry = stored.split(":");
        return String.format(Locale.US, "RPS%s,BD%s ,FQ%06d,NM%s", m.group(1), entry[0], Integer.parseInt(entry[1]),
                r.get("presetname." + number));
    }

    /** {min, max, step} in kHz. */
    private static int[] range(Receiver r, String band) {
        String[] values = r.get("tuner.range." + band).split(",");
        return new int[] {Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2])};
    }

    private static void load(Receiver r) {
        String nri = r.getNri();
        r.set("tuner.range.FM", "87500,107900,100");
        r.set("tuner.range.AM", "530,1710,10");
        Matcher tuner = Pattern.compile("<tuner\\s+band=\"(FM|AM)\"\\s+min=\"(\\d+)\"\\s+max=\"(\\d+)\"\\s+step=\"(\\d+)\"").matcher(nri);
        while (tuner.find()) {
            r.set("tuner.range." + tuner.group(1), tuner.group(2) + "," + tuner.group(3) + "," + tuner.group(4));
        }
        Matcher preset = Pattern.compile("<preset\\s+id=\"(\\d+)\"\\s+band=\"([12])\"\\s+freq=\"([0-9.]+)\"\\s+name=\"([^\"]*)\"").matcher(nri);
        while (preset.find()) {
            int number = Integer.parseInt(preset.group(1));
            boolean fm = preset.group(2).equals("1");
            int frequency = fm ? Math.round(Float.parseFloat(preset.group(3)) * 1000) : Integer.parseInt(preset.group(3));
            r.set("preset." + number, (fm ? "FM:" : "AM:") + frequency);
            r.set("presetname." + number, preset.group(4));
        }
        r.set("tuner.FM", Integer.toString(range(r, "FM")[0]));
        r.set("tuner.AM", Integer.toString(range(r, "AM")[0]));
        r.set("tuner.band", "FM");
    }
}
