package receiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * MCACC Pro calibration results of the stand-in (a Pioneer receiver's room calibration).
 * MFB answers "01" (full band phase control on: the unit holds MCACC Pro results; the app loads them only after
 * that); then the web server (port 80) serves them at /mcacc/latest.mcacc in the MCACC data file form the app's
 * parser reads: blocks of 16 bytes, [12 zero bytes + size (4, big endian)] of a command text ("?SP", "?LVALL",
 * "?DLALL", padded to 16), [12 zero bytes + payload size], the payload padded to 16; the file ends with
 * [12 zero bytes + 0].
 * Speakers: front large, surround and center small, no surround back, one subwoofer; two memories of channel
 * levels (half dB steps) and distances (cm, shown in metres), see LEVELS and DISTANCES.
 */
class McaccArea implements Area {
    /** Channel order of the level and distance tables: FL FR SL SR C SBL SBR SW. */
    static final String[] CHANNELS = {"FL", "FR", "SL", "SR", "C", "SBL", "SBR", "SW"};
    /** Levels per memory, in half dB (4 = +2.0dB). */
    static final int[][] LEVELS = {
            {4, 3, -2, -1, 6, 0, 0, -8},
            {0, 1, -6, -5, 2, 0, 0, 5},
    };
    /** Distances per memory, in cm. */
    static final int[][] DISTANCES = {
            {280, 285, 210, 205, 265, 0, 0, 330},
            {300, 295, 230, 240, 270, 0, 0, 360},
    };

    @Override
    public List<String> answer(Receiver r, String command, String parameter) {
        if (!command.equals("MFB")) {
            return null;
        }
        if (r.get(command) == null) {
            r.set(command, "01");
        }
        try {
            r.serve("/mcacc/", exchange -> {
                byte[] body = exchange.getRequestURI().getPath().equals("/mcacc/latest.mcacc") ? file() : null;
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
        } catch (IOException e) {
            System.err.println("receiver: no web server on port 80 (" + e + "): the MCACC data is not served");
        }
        return null;
    }

    /** The MCACC data file of the calibration. */
    static byte[] file() {
        // Every call builds the same fixed values, where a real receiver serves the results of its
        // last measurement.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // ?SP: subwoofer type 1, size 11: front 1 (large), surround 2, center 2 (small), surround back 0, subwoofer 1
        block(file, "?SP", new byte[] {0, 0, 11, 1, 2, 2, 0, 1, 0, 0, 0, 0, 0, 0});
        ByteArrayOutputStream levels = new ByteArrayOutputStream();
        ByteArrayOutputStream distances = new ByteArrayOutputStream();
        levels.write(LEVELS.length);
        distances.write(DISTANCES.length);
        for (int memory = 0; memory < LEVELS.length; memory++) {
            // memory number, size 10: one signed byte per channel, 2 more for the 10-channel form
            levels.write(memory + 1);
            levels.write(0);
            levels.write(10);
            for (int i = 0; i < 10; i++) {
                levels.write(i < CHANNELS.length ? LEVELS[memory][i] : 0);
            }
            // memory number, size 40: scale 1, unit 0 (metre), a 16-bit value per channel, zeros to the size
            distances.write(memory + 1);
            distances.write(0);
            distances.write(40);
            distances.write(1);
            distances.write(0);
            for (int i = 0; i < 19; i++) {
                int cm = i < CHANNELS.length ? DISTANCES[memory][i] : 0;
                distances.write(cm >> 8);
                distances.write(cm);
            }
        }
        levels.write(0);
        distances.write(0);
        block(file, "?LVALL", levels.toByteArray());
        block(file, "?DLALL", distances.toByteArray());
        file.writeBytes(new byte[16]);
        return file.toByteArray();
    }

    private static void block(ByteArrayOutputStream file, String command, byte[] payload) {
        part(file, command.getBytes(StandardCharsets.US_ASCII));
        part(file, payload);
    }

    /** [12 zero bytes + size] then the data padded to 16 bytes. */
    private static void part(ByteArrayOutputStream file, byte[] data) {
        byte[] size = new byte[16];
        size[14] = (byte) (data.length >> 8);
        size[15] = (byte) data.length;
        file.writeBytes(size);
        file.writeBytes(data);
        file.writeBytes(new byte[(16 - data.length % 16) % 16]);
    }
}
