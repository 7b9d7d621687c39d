package receiver;

import java.util.List;

/**
 * Firmware update of the receiver stand-in (UPD). The query answers the stored state: none ("00"), an update offered
 * ("01") or required ("02"); the receiver starts with none, a test or run offers one with set("UPD", "01").
 * "NET" runs an offered update from the network as the receiver does: progress "D&lt;stage&gt;-&lt;per cent, 2 hex&gt;"
 * to every client every 200 ms, then "CMP"; after it no update is offered.
 */
class FirmwareArea implements Area {
    private static final int STEP_MILLIS = 200;

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("UPD") || !parameter.equals("NET")) {
            return null;
        }
        String offered = r.get("UPD");
        if (!"01".equals(offered) && !"02".equals(offered)) {
            return List.of("UPD" + (offered != null ? offered : "00"));
        }
        r.set("UPD", "D01-00");
        // This only sends timed progress messages; unlike a real update, nothing is downloaded or
        // installed.
        Thread update = new Thread(() -> {
            try {
                for (int percent = 25; percent <= 100; percent += 25) {
                    Thread.sleep(STEP_MILLIS);
                    r.set("UPD", String.format("D01-%02X", percent));
                    r.notifyClients(List.of("UPD" + r.get("UPD")));
                }
                Thread.sleep(STEP_MILLIS);
                r.notifyClients(List.of("UPDCMP"));
                r.set("UPD", "00");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "receiver-update");
        update.setDaemon(true);
        update.start();
        return List.of("UPD" + r.get("UPD"));
    }
}
