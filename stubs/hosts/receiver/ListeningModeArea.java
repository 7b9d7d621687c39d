package receiver;

import java.util.List;
import java.util.Map;

/**
 * Listening mode of the main zone (LMD): a hex code, answered as set. The app's mode keys send the names the
 * NRI's &lt;soundmode code=".."/&gt; gives (MOVIE, MUSIC, GAME, STEREO); each picks its mode (PLII Movie 80,
 * PLII Music 81, PLII Game 86, Stereo 00). The mode's name is the listening mode of the audio signal
 * information (IFA, see {@link AudioArea}). Starts in Stereo.
 */
class ListeningModeArea implements Area {
    private static final Map<String, String> PICKED = Map.of("MOVIE", "80", "MUSIC", "81", "GAME", "86", "STEREO", "00");
    private static final Map<String, String> NAMES = Map.of("00", "Stereo", "80", "PLII Movie", "81", "PLII Music",
            "86", "PLII Game");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("LMD")) {
            return null;
        }
        if (PICKED.containsKey(parameter)) {
            r.set("LMD", PICKED.get(parameter));
        } else if (parameter.matches("[0-9A-F]{2}")) {
            r.set("LMD", parameter);
        } else if (!parameter.equals(Receiver.QUERY)) {
            return List.of("LMDN/A");
        }
        return List.of("LMD" + code(r));
    }

    private static String code(Receiver r) {
        return r.get("LMD") != null ? r.get("LMD") : "00";
    }

    /** Name of the current listening mode, as the signal information shows it. */
    static String name(Receiver r) {
        return NAMES.getOrDefault(code(r), "Stereo");
    }
}
