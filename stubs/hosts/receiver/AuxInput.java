package receiver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Stand-in part: the receiver's AUX input during its network setup. The phone plays the setup data as tones from its
 * headphone jack (44.1 kHz, 16 bits): a signal is a run of 32-sample full waves, one a bit (starting upward: 0,
 * downward: 1), the start bits 1111110001, then the bytes (least significant bit first) and their sum; each signal
 * comes once as is and once inverted, with silence between. A signal whose start bits and sum are right, of
 * command 1 (network setup: name length, name, password length, password), gives the network the receiver is to
 * join: kept as AUX.ssid and AUX.password (receiver.get). The inverted copies and broken signals are left.
 */
public class AuxInput implements Consumer<short[]> {
    private static final int TONE = 32;
    /** silence longer than this ends a signal (a wave's own zero crossings are single samples) */
    private static final int GAP = 16;
    private static final int[] START = {1, 1, 1, 1, 1, 1, 0, 0, 0, 1};

    private final Receiver receiver;
    private short[] signal = new short[4096];
    private int length;
    private int zeros;

    public AuxInput(Receiver receiver) {
        this.receiver = receiver;
    }

    /** The samples that reach the input through the cable, in order. */
    @Override
    public synchronized void accept(short[] samples) {
        for (short sample : samples) {
            if (length == 0 && sample == 0) {
                continue;
            }
            if (length == 0) {
                add((short) 0); // a wave starts at zero
            }
            add(sample);
            zeros = sample == 0 ? zeros + 1 : 0;
            if (zeros > GAP) {
                heard(length - zeros);
                length = 0;
                zeros = 0;
            }
        }
    }

    private void add(short sample) {
        if (length == signal.length) {
            signal = Arrays.copyOf(signal, length * 2);
        }
        signal[length++] = sample;
    }

    private int bit(int index) {
        return signal[index * TONE + TONE / 4] < 0 ? 1 : 0;
    }

    private int readByte(int at) {
        int value = 0;
        for (int i = 0; i < 8; i++) {
            value |= bit(at + i) << i;
        }
        return value;
    }

    private void heard(int samples) {
        int bits = samples / TONE;
        if (bits < START.length + 16) {
            return;
        }
        for (int i = 0; i < START.length; i++) {
            if (bit(i) != START[i]) {
                return;
            }
        }
        int at = START.length;
        int command = readByte(at);
        int size = readByte(at + 8);
        if (bits < START.length + 8 * (size + 3)) {
            return;
        }
        byte[] data = new byte[size];
        int sum = command + size;
        for (int i = 0; i < size; i++) {
            data[i] = (byte) readByte(at + 16 + 8 * i);
            sum += data[i];
        }
        if ((sum & 0xFF) != readByte(at + 16 + 8 * size) || command != 1 || size < 1 || data[0] + 2 > size) {
            return;
        }
        int nameLength = data[0];
        receiver.set("AUX.ssid", new String(data, 1, nameLength, StandardCharsets.US_ASCII));
        receiver.set("AUX.password", new String(data, nameLength + 2, Math.min(data[nameLength + 1], size - nameLength - 2),
                StandardCharsets.US_ASCII));
    }
}
