package receiver;

import java.util.Collections;
import java.util.List;

/**
 * Power, volume, mute and input of the four zones. Volume takes "UP"/"DOWN" (also "UP1"/"DOWN1")
 * and steps the stored value within 00..64; mute takes "TG" (toggle). Everything else, including
 * power and input, is the stored value.
 */
class ZoneArea implements Area {
    private static final List<String> VOLUME = List.of("MVL", "ZVL", "VL3", "VL4");
    private static final List<String> MUTE = List.of("AMT", "ZMT", "MT3", "MT4");

    @Override
    public List<String> answer(Receiver receiver, String command, String parameter) {
        String value = receiver.get(command);
        if (VOLUME.contains(command) && (parameter.startsWith("UP") || parameter.startsWith("DOWN"))) {
            int volume = value != null ? Integer.parseInt(value, 16) : 0;
            volume = Math.max(0, Math.min(0x64, volume + (parameter.startsWith("UP") ? 1 : -1)));
            receiver.set(command, String.format("%02X", volume));
        } else if (MUTE.contains(command) && parameter.equals("TG")) {
            receiver.set(command, "01".equals(value) ? "00" : "01");
        } else {
            return null;
        }
        return Collections.singletonList(command + receiver.get(command));
    }
}
