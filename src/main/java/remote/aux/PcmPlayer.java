/*
 * Plays queued sample arrays through a streaming AudioTrack on its own thread. enqueue adds
 * signals from any thread, start launches the loop, and release interrupts and joins that thread
 * before freeing the track. Each pass writes one buffer of a tenth of a second. A signal is played
 * once as is and once negated, each pass followed by a 50 ms gap. Where the track only accepts
 * 8-bit PCM, samples are converted to unsigned bytes.
 */
package remote.aux;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.obmelio.jp.newremote.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PcmPlayer {
    private int bufferSize;
    private int bytesPerSample;
    private BlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
    /**
     * The rate comes from the device's native output for stream 3, so the encoder's tone lengths
     * follow the hardware.
     */
    private int sampleRate = AudioTrack.getNativeOutputSampleRate(3);
    Thread thread;
    private AudioTrack track;

    public PcmPlayer() {
        // A tenth of a second of samples, e.g. 4800 at 48000 Hz; this is also the loop's buffer
        // length.
        this.bufferSize = this.sampleRate / 10;
        // Try 16-bit PCM first, then fall back to 8-bit
        int enc = AudioFormat.ENCODING_PCM_16BIT;
        for (int bps = 2; bps >= 1; bps--) {
            this.track = new AudioTrack(3, this.sampleRate, 4, enc, this.bufferSize * bps, 1);
            // State 1 is AudioTrack.STATE_INITIALIZED; anything else means this format was
            // refused, so the track is freed and 8-bit PCM with a byte-sized buffer is tried.
            if (this.track.getState() != 1) {
                this.track.release();
                this.track = null;
                enc = AudioFormat.ENCODING_PCM_8BIT;
            } else {
                this.bytesPerSample = bps;
                break;
            }
        }
        if (this.track == null) {
            throw new RuntimeException("Unknown track format");
        }
    }

    // Each queued signal is played as is, then inverted, each followed by 50 ms of silence
    void playLoop(Thread t) {
        // Loop state: pos indexes the current signal, toGo counts the gap samples still due, and
        // phase is 0 for the plain pass and 1 for the negated one.
        int pos = 0;
        int toGo = 0;
        short[] current = null;
        int phase = 0;
        short[] sout = new short[this.bufferSize];
        clearBuffer(sout);
        byte[] bout = null;
        if (this.bytesPerSample != 2) {
            bout = new byte[this.bufferSize];
        }
        // True while sout is all zero, so clearing it and filling gaps can be skipped.
        boolean silence = true;
        if (this.bytesPerSample == 2) {
            this.track.write(sout, 0, sout.length);
        } else {
            for (int i = 0; i < sout.length; i++) {
                // Maps signed 16-bit to unsigned 8-bit: 32767 gives 255, 0 gives 128 and -32768
                // gives 0.
                bout[i] = (byte) ((sout[i] >> 8) + 128);
            }
            this.track.write(bout, 0, bout.length);
        }
        this.track.play();
        // Interrupts are seen only between buffers, so stopThread may wait until one more buffer
        // is written.
        while (!t.isInterrupted()) {
            if (!silence) {
                clearBuffer(sout);
                silence = true;
            }
            // A new signal starts only at a buffer boundary; the rest of the buffer in which a
            // signal ends stays silent.
            if (current == null && !this.queue.isEmpty()) {
                current = (short[]) this.queue.remove();
                pos = 0;
                toGo = 0;
                phase = 0;
            }
            int pos2 = 0;
            while (true) {
                if (current == null || pos2 >= sout.length) {
                    break;
                } else if (pos < current.length) {
                    int cnt = Math.min(sout.length - pos2, current.length - pos);
                    if (phase == 0) {
                        for (int i2 = 0; i2 < cnt; i2++) {
                            sout[pos2] = current[pos];
                            pos2++;
                            pos++;
                        }
                    } else {
                        for (int i3 = 0; i3 < cnt; i3++) {
                            sout[pos2] = (short) (-current[pos]);
                            pos2++;
                            pos++;
                        }
                    }
                    if (pos == current.length) {
                        // Queues a 50 ms gap once a pass ends, e.g. 2400 samples at 48000 Hz.
                        toGo = (this.sampleRate * 50) / 1000;
                    }
                    silence = false;
                } else {
                    int cnt2 = Math.min(sout.length - pos2, toGo);
                    // Zeros need writing only when this buffer already holds samples; otherwise it
                    // is still clear and skipping ahead is enough.
                    if (!silence) {
                        for (int i4 = 0; i4 < cnt2; i4++) {
                            sout[pos2] = 0;
                            pos2++;
                        }
                    } else {
                        pos2 += cnt2;
                    }
                    toGo -= cnt2;
                    if (toGo == 0) {
                        // After the first gap the same signal is replayed as the negated pass;
                        // after the second gap it is dropped.
                        if (phase == 0) {
                            pos = 0;
                            phase = 1;
                        } else {
                            current = null;
                        }
                    }
                }
            }
            while (pos2 < sout.length) {
                sout[pos2] = 0;
                pos2++;
            }
            if (this.bytesPerSample == 2) {
                this.track.write(sout, 0, sout.length);
            } else {
                for (int i5 = 0; i5 < sout.length; i5++) {
                    bout[i5] = (byte) ((sout[i5] >> 8) + 128);
                }
                this.track.write(bout, 0, bout.length);
            }
        }
        this.track.stop();
    }

    private void clearBuffer(short[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
    }

    public void release() {
        // The thread is joined before the track is released, so the loop never writes to a freed
        // track.
        stopThread();
        if (this.track != null) {
            this.track.release();
            this.track = null;
        }
    }

    public void enqueue(short[] a) {
        this.queue.add(a);
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void start() {
        this.thread = new Thread(new OutputRunnable(this));
        this.thread.start();
    }

    public void stopThread() {
        try {
            if (this.thread != null) {
                this.thread.interrupt();
                this.thread.join();
            }
        } catch (InterruptedException e) {
            LogUtil.LogTags.auxLogger.info("AudioOut: audio out thread join interrupted");
        } finally {
            this.thread = null;
        }
    }
}
