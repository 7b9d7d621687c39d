package com.obmelio.jp.newremote;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The phone's audio output, which Robolectric leaves out (native output rate 0, 16-bit writes dropped): 44.1 kHz,
 * 16-bit samples played in real time into the audio cable in the headphone jack ({@link #cable}: the receiver
 * stand-in's AUX input, receiver.AuxInput), as the setup wizard's AUX step needs (remote/aux).
 * Registered for every test in robolectric.properties (one config, one sandbox).
 */
@Implements(AudioTrack.class)
public class HeadphoneShadow extends ShadowAudioTrack {
    /** what the headphone jack is cabled to (null: nothing hears the sound) */
    public static volatile Consumer<short[]> cable;

    @Implementation
    protected static int getNativeOutputSampleRate(int streamType) {
        // A fixed rate, so the app never sizes its buffers or tones from a rate of 0.
        return 44100;
    }

    @Implementation
    protected int write(short[] data, int offset, int size) {
        // Read once, so plugging or unplugging mid-write cannot swap the receiver between the
        // check and the call.
        Consumer<short[]> to = cable;
        if (to != null) {
            // Only the written range is passed on, and as a copy: the app may refill its buffer as
            // soon as write returns.
            to.accept(Arrays.copyOfRange(data, offset, offset + size));
        }
        try {
            // Blocks as long as the samples take to play, so the app writes no faster than real
            // time: 4410 samples wait 100 ms.
            Thread.sleep(size * 1000L / 44100);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the app's audio thread to see.
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
