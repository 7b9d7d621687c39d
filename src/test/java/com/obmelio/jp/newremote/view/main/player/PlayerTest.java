package com.obmelio.jp.newremote.view.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.widget.ScrollLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import receiver.Receiver;

/**
 * The player of the remote screen against the receiver stand-in, reached as a user does: the remote of
 * the main zone from the connection screen, then an input of the selector page: NET playback (track, album art over
 * HTTP, transport keys), the FM tuner (tuning, direct tuning, presets) and the CD panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The receiver is powered on before the app connects, so the remote opens on a zone that
        // is already on.
        receiver = Receiver.start("127.0.0.48");
        receiver.set("PWR", "01");
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        // The input list must show before the settings wait, which reads the zone the remote made
        // active.
        shows("the inputs", "\"TV/CD\"");
        // the zone's state read after power on (an input chosen meanwhile would meet the answers to those queries)
        app.runUntil("the receiver's audio settings", () -> {
            AudioSettings zone = (AudioSettings) DeviceManager.getInstance().getActiveDevice();
            return zone.getAceSettings() != null && zone.getTclSettings() != null && zone.getSpeakerInfo() != null;
        }, 5000);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /**
     * The text is matched as app.describe() renders it, with quotes and #id prefixes included, for
     * up to 5 s.
     */
    private void shows(String what, String text) {
        app.runUntil(what, () -> app.describe().contains(text), 5000);
    }

    /**
     * This waits for the value the receiver last stored for the command. A command never sent
     * gives null, which never equals the value, so the wait runs until it is sent or 3 s pass.
     */
    private void reaches(String command, String value) {
        app.runUntil(command + value + " on the receiver", () -> value.equals(receiver.get(command)), 3000);
    }

    private String text(String id) {
        View view = app.find(id);
        // A ScrollLabel is read through its own getText(); any other id must be a TextView, or the
        // cast fails.
        return view instanceof ScrollLabel ? ((ScrollLabel) view).getText() : ((TextView) view).getText().toString();
    }

    private String description(String id) {
        // A view with no description yields "null" here rather than throwing, so the comparisons
        // against it simply fail.
        return String.valueOf(app.find(id).getContentDescription());
    }

    /** A finger on the slide bar at that fraction of its length, lifted there. */
    private void slide(String id, float fraction) {
        View bar = app.find(id);
        long now = SystemClock.uptimeMillis();
        // x is the fraction of the bar's width: 0.5 on a 200-pixel bar touches at 100. The touch
        // is placed halfway down the bar.
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The finger lifts at the same x 100 ms later, with no move between.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.settle();
    }

    @Test
    public void netPlayerShowsTheTrackAndItsArtAndItsKeysReachTheReceiver() {
        app.pick("Music Server");
        shows("the server", "\"Stand-in Media Server\"");
        app.pick("Stand-in Media Server");
        shows("the album", "\"Loopback\"");
        app.pick("Loopback");
        shows("the tracks", "\"Morning Light\"");
        app.pick("Morning Light");
        // The track's length is the first sign that the player screen has its data.
        shows("the player", "#dur_label \"3:00\"");
        assertEquals("Morning Light", text("control_frame/title_label"));
        assertEquals("The Stand-ins / Loopback", text("artist_album_label"));
        // the album art: the receiver's NJA link, fetched over HTTP
        app.runUntil("the album art", () -> ((ImageView) app.find("album_art_view")).getDrawable() instanceof BitmapDrawable, 5000);
        Bitmap art = ((BitmapDrawable) ((ImageView) app.find("album_art_view")).getDrawable()).getBitmap();
        assertEquals(64, art.getWidth());
        // The key names the action it offers, so "Pause" means the track is playing.
        assertEquals("Pause", description("play_button"));

        app.tap("play_button");
        // The first letter of NST is the play state: "p" after pause, "P" after play. The second
        // and third letters follow repeat and shuffle, as R and S show below.
        reaches("NST", "p--");
        app.runUntil("the play key", () -> description("play_button").equals("Play"), 3000);
        app.tap("play_button");
        reaches("NST", "P--");
        app.touch("next_button");
        reaches("NTI", "Port 60128");
        app.runUntil("the next track", () -> "Port 60128".equals(text("control_frame/title_label")), 3000);
        shows("its length", "#dur_label \"4:02\"");
        app.touch("prev_button");
        reaches("NTI", "Morning Light");
        // the receiver telling the same track number again leaves the track shown
        app.runUntil("the track", () -> "Morning Light".equals(text("control_frame/title_label")), 3000);
        // This sends the receiver's current track number unchanged, as if the receiver had
        // announced it again.
        receiver.notifyClients(List.of("NTR" + receiver.get("NTR")));
        // A fixed wait, because the point is that nothing changes.
        app.runFor(300);
        assertEquals("Morning Light", text("control_frame/title_label"));
        app.tap("repeat_button");
        reaches("NST", "PR-");
        app.tap("random_button");
        reaches("NST", "PRS");
        app.runUntil("repeat and shuffle on", () -> description("repeat_button").equals("Repeat All")
                && description("random_button").equals("Shuffle All"), 3000);
        slide("seek_bar", 0.5f);
        app.runUntil("the seek", () -> receiver.get("NTM").startsWith("00:01:5"), 3000);

        // the mini player under the remote shows the same track
        app.back();
        app.runUntil("the mini player", () -> app.describe().contains("#title_label \"Morning Light\""), 3000);
    }

    @Test
    public void tunerTunesDirectlyAndRecallsAndStoresPresets() {
        app.pick("FM");
        // The receiver stores selector 24 for FM; the CD test expects 23 for TV/CD.
        reaches("SLI", "24");
        shows("the tuner", "#freq_label \"87.5\"");
        shows("preset 1", "#preset_name_label \" 1 FM 87.5\"");
        app.tap("tuning_up_button");
        // tuner.FM is in kHz: 87700 is 87.7 MHz, one step above 87.5.
        reaches("tuner.FM", "87700");
        shows("the new frequency", "#freq_label \"87.7\"");
        shows("no preset", "#preset_name_label \"No Preset\"");
        app.tap("tuning_down_button");
        app.tap("tuning_down_button");
        // The first press goes 87.7 to 87.5; the second wraps from the band's low edge to its top.
        reaches("tuner.FM", "107900");         // down from the band's low edge: the top
        shows("the top of the band", "#freq_label \"107.9\"");

        // direct tuning: the keypad takes only frequencies within the band, and tunes once no digit can follow
        app.tap("direct_tuning_button");
        app.tap("num_1_button");
        app.tap("num_0_button");
        app.tap("num_8_button");
        assertFalse(app.find("num_0_button").isEnabled());    // 108.0 MHz is above the band
        assertFalse(app.find("set_button").isEnabled());      // 10.8 MHz is below it
        // Back removes the 8 and leaves "10". Two more 1s make 101.1, and since no digit can
        // follow tenths, it tunes without the set key.
        app.tap("back_button");
        app.tap("num_1_button");
        app.tap("num_1_button");
        reaches("tuner.FM", "101100");
        shows("preset 2 of that frequency", "#preset_name_label \" 2 FM 101.1\"");

        // Preset 2 steps down to preset 1 and tunes its frequency.
        app.tap("preset_down_button");
        reaches("tuner.FM", "87500");
        shows("preset 1", "#preset_name_label \" 1 FM 87.5\"");

        // the memory key stores the tuned frequency as the chosen preset
        app.tap("tuning_up_button");
        reaches("tuner.FM", "87700");
        // The memory key opens the number picker; its value is set directly rather than scrolled.
        app.tap("memory_button");
        ((NumberPicker) app.find("number_picker")).setValue(4);
        app.tap("set_button");
        // A preset is stored as band:kHz.
        reaches("preset.4", "FM:87700");
        shows("the stored preset", "#preset_name_label \" 4\"");
    }

    @Test
    public void cdPanelPlaysSkipsAndStops() {
        app.pick("TV/CD");
        reaches("SLI", "23");
        shows("the CD panel", "#open_button");
        // the disc's type and its track come in separate answers to the panel's queries
        app.runUntil("track 1", () -> "Track 1".equals(text("control_frame/title_label")), 5000);
        // No time is shown before play.
        assertEquals("", text("time_label"));
        app.tap("play_button");
        reaches("CST", "P--");
        // The time comes with a leading space, " 0:00".
        app.runUntil("the pause key and the time", () -> description("play_button").equals("Pause")
                && " 0:00".equals(text("time_label")), 3000);
        app.touch("next_button");
        // CTS holds the track number as two digits.
        reaches("CTS", "02");
        app.runUntil("track 2", () -> "Track 2".equals(text("control_frame/title_label")), 3000);
        app.tap("stop_button");
        // "S" is the stop state in CST's first letter, as "P" is play.
        reaches("CST", "S--");
        app.runUntil("the play key and no time", () -> description("play_button").equals("Play")
                && text("time_label").isEmpty(), 3000);
    }
}
