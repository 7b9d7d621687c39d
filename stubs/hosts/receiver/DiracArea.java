package receiver;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The receiver's Dirac Live screens and what a measurement reads from it.
 * DUS (device UI): the screen code (NM-- normal, SS-- sound correction choice, DRMM Dirac measurement,
 * DRSP speaker setting, DRCA cancelled, DRCM completed, DRPR processing) followed by the measurement microphone
 * flag, 1 = plugged in (r.set("DUS", "NM--0") unplugs it). A DUS command with a screen code switches to that screen;
 * the cancelled and completed screens go back to normal after {@link #CLOSE_DELAY_MS}, as the receiver's own
 * message closes.
 * SPI (speaker information): a 5.1 layout "1211000---000" (one subwoofer, large fronts, small center and surrounds).
 */
class DiracArea implements Area {
    static final long CLOSE_DELAY_MS = 1000;
    private static final String NORMAL = "NM--";
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "receiver-dirac");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (command.equals("SPI") && r.get("SPI") == null) {
            r.set("SPI", "1211000---000");
        }
        if (!command.equals("DUS")) {
            return null;
        }
        String state = r.get("DUS") != null ? r.get("DUS") : NORMAL + "1";
        if (parameter.matches("(NM|SS|MS|IS)--|DR(MM|SP|CA|CM|PR)")) {
            state = parameter + state.substring(4);
            if (parameter.equals("DRCA") || parameter.equals("DRCM")) {
                String closing = state;
                TIMER.schedule(() -> {
                    if (closing.equals(r.get("DUS"))) {
                        r.set("DUS", NORMAL + closing.substring(4));
                        r.notifyClients(List.of("DUS" + r.get("DUS")));
                    }
                }, CLOSE_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        } else if (!parameter.equals(Receiver.QUERY)) {
            return List.of("DUSN/A");
        }
        r.set("DUS", state);
        return List.of("DUS" + state);
    }
}
