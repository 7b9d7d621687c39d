package receiver;

import java.util.List;
import java.util.Map;

/**
 * The keys of the remotes for the components connected to the receiver, and its HDMI-CEC settings.
 * Key commands: CDV / CD2 (HDMI-CEC player of the main zone / zone 2), CTV / CT2 (HDMI-CEC TV), CAP (RI amplifier),
 * CCD (RI CD player). Each key is kept as the command's last key, {@code r.get("CTV")} = "VLUP", and appended to
 * {@code r.get("CTV.keys")} = "POWER,UP,VLUP". A receiver passes the keys on and answers none; their queries answer
 * "N/A". CCD goes on to {@link CdArea}, which plays the disc and answers its status.
 * Settings, set and answered: CEC (HDMI CEC 01 on / 00 off, starts on) and CCM (the zone CEC follows: 01 main,
 * 02 zone 2, 10 sub; starts 01).
 */
class DeviceRemoteArea implements Area {
    private static final List<String> KEYS = List.of("CDV", "CD2", "CTV", "CT2", "CAP", "CCD");
    private static final Map<String, String> START = Map.of("CEC", "01", "CCM", "01");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (KEYS.contains(command)) {
            if (!parameter.equals(Receiver.QUERY)) {
                String keys = r.get(command + ".keys");
                r.set(command, parameter);
                r.set(command + ".keys", keys == null ? parameter : keys + "," + parameter);
            }
            if (command.equals("CCD")) {
                return null;
            }
            return parameter.equals(Receiver.QUERY) ? List.of(command + "N/A") : List.of();
        }
        if (START.containsKey(command) && r.get(command) == null) {
            r.set(command, START.get(command));
        }
        return null;
    }
}
