package receiver;

import java.util.List;
import java.util.Locale;

/**
 * The built-in CD player, holding an audio CD of 12 tracks. CCD keys change its state: PLAY, PAUSE (toggles),
 * STOP, SKIP.F/SKIP.R (next/previous track, wrapping), FF/REW (search while playing), REPEAT (off, one, all),
 * RANDOM (off, on), OP/CL (eject/load the disc), a digit 1-9 (0 = 10) plays that track. Each key answers the status:
 * CST "prs" (p S stop, P play, p pause, F FF, R REW, - no disc; r - off, 1 one, R all; s - off, S on),
 * CTS track and CFS folder (2 hex), CTM "mm:ss/mm:ss" (elapsed/length; the time does not run), DST disc
 * (00 none, 01 audio CD). The five also answer their queries.
 */
class CdArea implements Area {
    private static final int TRACKS = 12;
    private static final List<String> STATUS = List.of("CST", "CTS", "CFS", "CTM", "DST");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("CCD") && !STATUS.contains(command)) {
            return null;
        }
        if (r.get("CST") == null) {
            load(r, true);
        }
        if (!command.equals("CCD")) {
            return List.of(command + r.get(command));
        }
        String status = r.get("CST");
        char play = status.charAt(0);
        char repeat = status.charAt(1);
        char random = status.charAt(2);
        boolean disc = !"00".equals(r.get("DST"));
        int track = Integer.parseInt(r.get("CTS"), 16);
        switch (parameter) {
            case "PLAY":
                play = disc ? 'P' : play;
                break;
            case "PAUSE":
                play = play == 'p' ? 'P' : play == 'S' || play == '-' ? play : 'p';
                break;
            case "STOP":
                play = disc ? 'S' : play;
                break;
            case "SKIP.F":
                track = track % TRACKS + 1;
                break;
            case "SKIP.R":
                track = track == 1 ? TRACKS : track - 1;
                break;
            case "FF":
            case "REW":
                play = play == 'P' || play == 'p' || play == 'F' || play == 'R' ? parameter.charAt(0) : play;
                break;
            case "REPEAT":
                repeat = repeat == '-' ? '1' : repeat == '1' ? 'R' : '-';
                break;
            case "RANDOM":
                random = random == '-' ? 'S' : '-';
                break;
            case "OP/CL":
                load(r, !disc);
                return status(r);
            default:
                if (!disc || !parameter.matches("[0-9]")) {
                    return List.of("CCDN/A");
                }
                track = parameter.equals("0") ? 10 : Integer.parseInt(parameter);
                play = 'P';
                break;
        }
        if (disc) {
            r.set("CST", "" + play + repeat + random);
            r.set("CTS", String.format(Locale.US, "%02X", track));
            r.set("CTM", time(track));
        }
        return status(r);
    }

    private static List<String> status(Receiver r) {
        return List.of("DST" + r.get("DST"), "CST" + r.get("CST"), "CTS" + r.get("CTS"), "CFS" + r.get("CFS"),
                "CTM" + r.get("CTM"));
    }

    /** Loads the disc (stopped at track 1) or ejects it. */
    private static void load(Receiver r, boolean disc) {
        String modes = r.get("CST") != null ? r.get("CST").substring(1) : "--";
        r.set("DST", disc ? "01" : "00");
        r.set("CST", (disc ? "S" : "-") + modes);
        r.set("CTS", disc ? "01" : "00");
        r.set("CFS", "01");
        r.set("CTM", disc ? time(1) : "--:--/--:--");
    }

    /** Elapsed time (the start) and length of a track. */
    private static String time(int track) {
        // A real CD player reads each track's length from the disc's table of contents. Here it is
        // made up from the track number: track 1 gives 180 + 17 = 197 s, "00:00/03:17".
        int length = 180 + 17 * track;
        return String.format(Locale.US, "00:00/%02d:%02d", length / 60, length % 60);
    }
}
