/*
 * Checks that WebSetup plays setup data as audio only while a headset is plugged in.
 * HeadphoneShadow.cable appends every played sample to played. The test broadcasts a plug, starts
 * a session, sends the setup, waits for enough sound, and decodes the start bits, the bytes and
 * the checksum. An AUDIO_BECOMING_NOISY broadcast then ends the session and refuses further
 * setups.
 */
package remote.aux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.obmelio.jp.newremote.HeadphoneShadow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebSetupTest {
    /** what the phone's headphone output played */
    static final List<Short> played = new ArrayList<>();

    /**
     * Counts nonzero samples; locks played because samples are appended while the test thread
     * waits.
     */
    private static long sounding() {
        synchronized (played) {
            return played.stream().filter(s -> s != 0).count();
        }
    }

    /** Demodulate the first signal played: 10 start bits, the bytes LSB first, a checksum byte. */
    private static List<Integer> demodulate(int byteCount) {
        synchronized (played) {
            // Skips the leading silence; the first nonzero sample is taken as the signal's start.
            int start = 0;
            while (played.get(start) == 0) {
                start++;
            }
            List<Integer> out = new ArrayList<>();
            // Each bit lasts 32 samples and is read a quarter in, with a negative sample meaning
            // 1; bit 3 is read at start + 3*32 + 8 = start + 104.
            int tone = 32;
            for (int i = 0; i < 10 + 8 * byteCount; i++) {
                out.add(played.get(start + i * tone + tone / 4) < 0 ? 1 : 0);
            }
            return out;
        }
    }

    @Test
    public void setupDataIsPlayedAsTonesWhileTheCableIsPlugged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HeadphoneShadow.cable = samples -> {
            synchronized (played) {
                for (short sample : samples) {
                    played.add(sample);
                }
            }
        };
        // Before any plug broadcast, both startSession and sendSetup return false.
        WebSetup setup = new WebSetup(context);
        List<Boolean> events = new ArrayList<>();
        setup.addListener(events::add);
        setup.open();
        assertFalse(setup.startSession());
        assertFalse(setup.sendSetup("ssid", "net"));

        // state 1 means plugged; idling the main looper delivers the broadcast, so the listener
        // gets true.
        context.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), events);
        assertTrue(setup.startSession());
        assertTrue(setup.sendSetup("ssid", "net"));

        // The bytes expected for ssid and net; the signal carries one checksum byte after them.
        byte[] frame = {1, 9, 4, 's', 's', 'i', 'd', 3, 'n', 'e', 't'};
        // 10 start bits plus 8 bits for each of the 12 bytes gives 106.
        int bits = 10 + 8 * (frame.length + 1);
        // Waits up to 100 × 50 ms = 5 seconds for at least 106 × 16 = 1696 nonzero samples.
        for (int i = 0; i < 100 && sounding() < bits * 16; i++) {
            Thread.sleep(50);
        }
        List<Integer> b = demodulate(frame.length + 1);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 0, 0, 0, 1), b.subList(0, 10));
        int sum = 0;
        // Index frame.length is the checksum: the low byte of the sum of all frame bytes, here 779
        // & 0xFF = 11; each value is rebuilt LSB first.
        for (int i = 0; i <= frame.length; i++) {
            int value = 0;
            for (int bit = 0; bit < 8; bit++) {
                value |= b.get(10 + i * 8 + bit) << bit;
            }
            assertEquals(i < frame.length ? frame[i] & 0xFF : sum & 0xFF, value);
            sum += i < frame.length ? frame[i] : 0;
        }

        // Broadcast as on unplugging; the listener then gets false, the session stops and
        // sendSetup is refused.
        context.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, false), events);
        assertFalse(setup.isSessionRunning());
        assertFalse(setup.sendSetup("ssid", "net"));
        setup.close();
        // Clears the static cable so it does not reach other tests.
        HeadphoneShadow.cable = null;
    }
}
