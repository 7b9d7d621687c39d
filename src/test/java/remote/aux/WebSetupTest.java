package remote.aux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class, shadows = WebSetupTest.SpeakerOut.class)
public class WebSetupTest {

    /** The audio output of the test: a 44.1 kHz track that keeps what is played, in real time. */
    @Implements(AudioTrack.class)
    public static class SpeakerOut extends ShadowAudioTrack {
        static final List<Short> played = new ArrayList<>();

        @Implementation
        protected static int getNativeOutputSampleRate(int streamType) {
            return 44100;
        }

        @Implementation
        protected int write(short[] data, int offset, int size) {
            synchronized (played) {
                for (int i = offset; i < offset + size; i++) {
                    played.add(data[i]);
                }
            }
            try {
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    private static long sounding() {
        synchronized (SpeakerOut.played) {
            return SpeakerOut.played.stream().filter(s -> s != 0).count();
        }
    }

    /** Demodulate the first signal played: 10 start bits, the bytes LSB first, a checksum byte. */
    private static List<Integer> demodulate(int byteCount) {
        synchronized (SpeakerOut.played) {
            int start = 0;
            while (SpeakerOut.played.get(start) == 0) {
                start++;
            }
            List<Integer> out = new ArrayList<>();
            int tone = 32;
            for (int i = 0; i < 10 + 8 * byteCount; i++) {
                out.add(SpeakerOut.played.get(start + i * tone + tone / 4) < 0 ? 1 : 0);
            }
            return out;
        }
    }

    @Test
    public void setupDataIsPlayedAsTonesWhileTheCableIsPlugged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebSetup setup = new WebSetup(context);
        List<Boolean> events = new ArrayList<>();
        setup.addListener(events::add);
        setup.open();
        assertFalse(setup.startSession());
        assertFalse(setup.sendSetup("ssid", "net"));

        context.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), events);
        assertTrue(setup.startSession());
        assertTrue(setup.sendSetup("ssid", "net"));

        byte[] frame = {1, 9, 4, 's', 's', 'i', 'd', 3, 'n', 'e', 't'};
        int bits = 10 + 8 * (frame.length + 1);
        for (int i = 0; i < 100 && sounding() < bits * 16; i++) {
            Thread.sleep(50);
        }
        List<Integer> b = demodulate(frame.length + 1);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 0, 0, 0, 1), b.subList(0, 10));
        int sum = 0;
        for (int i = 0; i <= frame.length; i++) {
            int value = 0;
            for (int bit = 0; bit < 8; bit++) {
                value |= b.get(10 + i * 8 + bit) << bit;
            }
            assertEquals(i < frame.length ? frame[i] & 0xFF : sum & 0xFF, value);
            sum += i < frame.length ? frame[i] : 0;
        }

        context.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, false), events);
        assertFalse(setup.isSessionRunning());
        assertFalse(setup.sendSetup("ssid", "net"));
        setup.close();
    }
}
