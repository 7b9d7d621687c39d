/*
 * Turns bytes into an audio waveform. Each bit is one full sine cycle whose polarity is set by the
 * bit, and a frame ends in a half cycle whose polarity carries bit 7 of the checksum. encode runs
 * its layout twice: once with a null buffer to count samples, then again to fill an array of
 * exactly that size.
 */
package remote.aux;

public class WaveEncoder {
    private short[][] markTones;
    private short[][] spaceTones;

    public WaveEncoder(int sampleRate) {
        // Lengths scale from 44100 Hz, where a bit is 32 samples and the closing half cycle 60; at
        // 48000 Hz truncation gives 34 and 65.
        int markLen = (sampleRate * 32) / 44100;
        int spaceLen = (sampleRate * 60) / 44100;
        this.markTones = new short[2][];
        this.markTones[0] = new short[markLen];
        this.markTones[1] = new short[markLen];
        for (int i = 0; i < markLen; i++) {
            this.markTones[0][i] = (short) (Math.sin((((double) i) * 6.283185307179586d) / ((double) markLen)) * 32767.0d);
            this.markTones[1][i] = (short) (-this.markTones[0][i]);
        }
        this.spaceTones = new short[2][];
        this.spaceTones[0] = new short[spaceLen];
        this.spaceTones[1] = new short[spaceLen];
        for (int i2 = 0; i2 < spaceLen; i2++) {
            this.spaceTones[0][i2] = (short) (Math.sin((((double) i2) * 3.141592653589793d) / ((double) spaceLen)) * -32767.0d);
            this.spaceTones[1][i2] = (short) (-this.spaceTones[0][i2]);
        }
    }

    public int encodeByte(short[] buf, int pos, byte b) {
        int b2 = b;
        // Bits go out least significant first, e.g. 5 gives 1,0,1,0,0,0,0,0; the sign extension in
        // b2 never reaches the eight bits that are read.
        for (int i = 0; i < 8; i++) {
            pos = writeBit(buf, pos, b2 & 1);
            b2 >>= 1;
        }
        return pos;
    }

    public int writeBit(short[] buf, int pos, int bit) {
        return writeTone(buf, pos, this.markTones[bit]);
    }

    public int writeTone(short[] buf, int pos, short[] tone) {
        int i = pos;
        // A null buffer only advances the position, which is how encode measures the length.
        if (buf != null) {
            for (short s : tone) {
                i++;
                buf[pos] = s;
                pos = i;
            }
            i = pos;
        } else {
            i += tone.length;
        }
        return i;
    }

    // The first round only measures the length, the second fills the buffer
    public short[] encode(byte[] bytes) {
        short[] buf = null;
        for (int round = 0; round < 2; round++) {
            // A fixed ten-bit preamble 1111110001 precedes the data.
            int pos = writeBit(buf, 0, 1);
            pos = writeBit(buf, pos, 1);
            pos = writeBit(buf, pos, 1);
            pos = writeBit(buf, pos, 1);
            pos = writeBit(buf, pos, 1);
            pos = writeBit(buf, pos, 1);
            pos = writeBit(buf, pos, 0);
            pos = writeBit(buf, pos, 0);
            pos = writeBit(buf, pos, 0);
            pos = writeBit(buf, pos, 1);
            int sum = 0;
            for (byte b : bytes) {
                pos = encodeByte(buf, pos, b);
                // Sums signed byte values, e.g. {100, 100} gives 200, sent as checksum byte 0xC8
                // with sync bit (200 >> 7) & 1 = 1.
                sum += b;
            }
            pos = encodeByte(buf, pos, (byte) sum);
            pos = writeSyncBit(buf, pos, (sum >> 7) & 1);
            if (round == 0) {
                // Size is (10 + 8 × (n + 1)) × bit length + sync length, e.g. 3 bytes at 44100 Hz
                // give 42 × 32 + 60 = 1404 samples.
                buf = new short[pos];
            }
        }
        return buf;
    }

    public int writeSyncBit(short[] buf, int pos, int bit) {
        return writeTone(buf, pos, this.spaceTones[bit]);
    }
}
