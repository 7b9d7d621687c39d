package receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receiver settings and the multiroom group of the receiver's own zones.
 * NFN (friendly name): answered with a leading '.' ("NFN.Living Room"); starts as the NRI's friendlyname, a set
 * name is kept.
 * MDI (query): the multiroom state of the NRI's zones: deviceid (the NRI id), currentversion (the NRI "Group"
 * function value), and per zone id, groupid, ch (ST/FL/FR), role (NEUTRAL/MASTER/SLAVE), powerstate (1/0).
 * MGS (group set, the app's &lt;mgs zone="n"&gt;&lt;groupid&gt;g&lt;/groupid&gt;&lt;devices&gt;&lt;device id=".." zoneid="m"/&gt;...):
 * g != 0 makes zone n the master of group g and each listed zone of this receiver its slave; g == 0 without devices
 * ends the group of zone n, with devices lets the listed zones go. Every change answers the new MDI to all clients.
 * MRR (multiroom reset, "01"): every group of its zones ends; answers the new MDI to all clients.
 * MSS ("&lt;zone&gt;&lt;ST|FL|FR&gt;"): the zone's channel, answered as set.
 * Network standby (NSB), auto standby (APD) and the HDMI route (HDO) are the stored values of the receiver.
 */
class SettingsArea implements Area {
    private static final String[] POWER = {"PWR", "ZPW", "PW3", "PW4"};
    private static final Pattern ZONE = Pattern.compile("<zone\\b[^>]*\\sid=\"(\\d)\"");
    private static final Pattern DEVICE = Pattern.compile("<device\\b[^>]*\\sid=\"([^\"]*)\"[^>]*\\szoneid=\"(\\d)\"");

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        switch (command) {
            case "NFN":
                if (!parameter.equals(Receiver.QUERY)) {
                    r.set("NFN", parameter.startsWith(".") ? parameter.substring(1) : parameter);
                }
                String name = r.get("NFN");
                return List.of("NFN." + (name != null ? name : find(r.getNri(), "<device\\b[^>]*\\sfriendlyname=\"([^\"]*)\"")));
            case "MDI":
                return parameter.equals(Receiver.QUERY) ? List.of("MDI" + mdi(r)) : null;
            case "MGS":
                group(r, parameter);
                return List.of("MDI" + mdi(r));
            case "MRR":
                // multiroom reset: every group of the receiver's zones ends
                for (String zone : zones(r)) {
                    setRole(r, zone, "NEUTRAL", 0);
                }
                return List.of("MDI" + mdi(r));
            case "MSS":
                if (parameter.length() < 2 || parameter.equals(Receiver.QUERY)) {
                    return null;
                }
                String[] zone = zone(r, parameter.substring(0, 1));
                zone[2] = parameter.substring(1);
                r.set("MDI" + parameter.charAt(0), String.join(",", zone));
                return List.of("MSS" + parameter);
            default:
                return null;
        }
    }

    /** Forms or ends a group of this receiver's zones. */
    private static void group(Receiver r, String mgs) {
        String master = find(mgs, "<mgs\\b[^>]*\\szone=\"(\\d)\"");
        String group = find(mgs, "<groupid>(\\d+)</groupid>");
        int groupId = group.isEmpty() ? 0 : Integer.parseInt(group);
        String id = find(r.getNri(), "<device\\b[^>]*\\sid=\"([^\"]*)\"");
        List<String> slaves = new ArrayList<>();
        Matcher m = DEVICE.matcher(mgs);
        while (m.find()) {
            if (m.group(1).equals(id)) {
                slaves.add(m.group(2));
            }
        }
        if (groupId != 0) {
            setRole(r, master, "MASTER", groupId);
            for (String zone : slaves) {
                setRole(r, zone, "SLAVE", groupId);
            }
        } else if (!slaves.isEmpty()) {
            for (String zone : slaves) {
                setRole(r, zone, "NEUTRAL", 0);
            }
        } else if (!master.isEmpty()) {
            String masterGroup = zone(r, master)[1];
            for (String zone : zones(r)) {
                if (!masterGroup.equals("0") && zone(r, zone)[1].equals(masterGroup)) {
                    setRole(r, zone, "NEUTRAL", 0);
                }
            }
            setRole(r, master, "NEUTRAL", 0);
        }
    }

    private static void setRole(Receiver r, String zone, String role, int groupId) {
        String[] state = zone(r, zone);
        r.set("MDI" + zone, role + "," + groupId + "," + state[2]);
    }

    /** Role, group id and channel of a zone ("1".."4"). */
    private static String[] zone(Receiver r, String zone) {
        String state = r.get("MDI" + zone);
        return (state != null ? state : "NEUTRAL,0,ST").split(",");
    }

    private static List<String> zones(Receiver r) {
        List<String> zones = new ArrayList<>();
        Matcher m = ZONE.matcher(r.getNri());
        while (m.find()) {
            zones.add(m.group(1));
        }
        return zones;
    }

    private static String mdi(Receiver r) {
        String version = find(r.getNri(), "<function\\b[^>]*\\sid=\"Group\"[^>]*\\svalue=\"(\\d+)\"");
        StringBuilder xml = new StringBuilder("<mdi><deviceid>")
                .append(find(r.getNri(), "<device\\b[^>]*\\sid=\"([^\"]*)\""))
                .append("</deviceid><currentversion>").append(version.isEmpty() ? "0" : version)
                .append("</currentversion><zonelist>");
        for (String zone : zones(r)) {
            String[] state = zone(r, zone);
            String power = r.get(POWER[Integer.parseInt(zone) - 1]);
            xml.append("<zone id=\"").append(zone).append("\" groupid=\"").append(state[1])
                    .append("\" ch=\"").append(state[2]).append("\" role=\"").append(state[0])
                    .append("\" roomname=\"\" groupname=\"\" powerstate=\"").append("01".equals(power) ? "1" : "0")
                    .append("\" iconid=\"0\" color=\"0\" delay=\"0\"/>");
        }
        return xml.append("</zonelist></mdi>").toString();
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
