package receiver;

import java.util.List;

/**
 * The privacy policies the receiver holds as accepted (PPS): three flags, "1" accepted, in the order of the
 * app's PPS text (first provider, Google, third provider). A set text accepts the policies whose flag it holds as
 * "1" (the app sends one at a time: "100", "001", "010") and keeps the others; the answer is the whole state.
 * The receiver starts with none stored (query answered "N/A", nothing to accept); a test or run sets "000".
 */
class PrivacyArea implements Area {
    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("PPS") || parameter.equals(Receiver.QUERY) || parameter.length() != 3) {
            return null;
        }
        String stored = r.get("PPS");
        char[] state = (stored != null && stored.length() == 3 ? stored : "000").toCharArray();
        for (int i = 0; i < 3; i++) {
            if (parameter.charAt(i) == '1') {
                state[i] = '1';
            }
        }
        r.set("PPS", new String(state));
        return List.of("PPS" + r.get("PPS"));
    }
}
