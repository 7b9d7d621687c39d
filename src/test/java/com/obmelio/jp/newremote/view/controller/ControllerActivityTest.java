package com.obmelio.jp.newremote.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.app.deviceinfo.SpeakerSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.channellevel.ChannelLevel;
import com.obmelio.jp.newremote.channellevel.ChannelLevelController;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.Receiver;

/**
 * ControllerActivity's screens as the remote screen's side menu opens them, against the receiver stand-in:
 * audio adjustment, signal information, the on-screen-menu cursor remote and the external-device
 * remotes with their help page.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.31");
        // Set before the app connects, so the receiver is found already powered on.
        receiver.set("PWR", "01");
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        // the audio settings the receiver answers after power on (the list's cells depend on them)
        app.runUntil("the receiver's audio settings", () -> {
            // The cast needs the active zone to be an AudioSettings; the null check comes first
            // because no device may be active yet.
            AudioSettings zone = (AudioSettings) DeviceManager.getInstance().getActiveDevice();
            return zone != null && zone.getAceSettings() != null && zone.getTclSettings() != null && zone.getSpeakerInfo() != null;
        }, 5000);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /** The side menu item of the remote screen opens its ControllerActivity screen. */
    private void menu(String item) {
        app.sideMenu(item).runUntilScreen(ControllerActivity.class, 3000);
    }

    /** The view with the id in the cell of the list (audio_setting_parent) that shows the text. */
    private View inCell(String text, String idName) {
        ViewGroup list = (ViewGroup) app.find("audio_setting_parent");
        // getIdentifier resolves the id name at run time in the screen's own package, since the
        // test holds only strings.
        int id = app.screen().getResources().getIdentifier(idName, "id", app.screen().getPackageName());
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // Searches the whole cell subtree; the first cell holding a match wins, so the text
            // must not occur in an earlier cell.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The id is looked up inside that cell only, so an id repeated in every row
                // resolves to this row's view.
                return list.getChildAt(i).findViewById(id);
            }
        }
        // The dump of the screen shows which cells were present.
        throw new AssertionError("no cell " + text + " on\n" + app.describe());
    }

    private void reaches(String command, String value) {
        app.runUntil(command + value + " on the receiver", () -> value.equals(receiver.get(command)), 3000);
    }

    @Test
    public void audioAdjustmentChangesBassALevelTheEqAndASwitchOnTheReceiver() {
        menu("Audio Adjust");
        // The touch leaves the front bass at -10, the low end of the range.
        app.touch("bass_frame/seekbar");
        reaches("TFR.B", "-10");

        inCell("P Bass", "setting_switch").performClick();
        reaches("PBS", "01");

        app.pick("SPEAKER LEVEL");
        app.runUntil("the speaker levels", () -> app.describe().contains("\"Center\""), 3000);
        inCell("Center", "plus_button").performClick();
        // Thirteen three-character fields, one per channel; only the third (Center) moves, by one
        // step to +01.
        reaches("TCL", "000000+01" + "000".repeat(10));
        // One step of +01 is displayed as +0.5dB, so channel levels count in half decibels.
        assertEquals("+0.5dB", ((TextView) inCell("Center", "value_label")).getText().toString());
        app.back();

        app.pick("ALL CHANNEL EQ");
        app.runUntil("the equalizer", () -> app.describe().contains("\"ALL CHANNEL EQ\""), 3000);
        app.touch("eqbar_3");
        // Nine three-character bands; the touch on eqbar_3 sets the third to +18, hex for 24, the
        // top of the range.
        reaches("ACE", "000000+18" + "000".repeat(6));
    }

    @Test
    public void signalInformationShowsTheReceiversFormats() {
        app.pick("TV/CD");
        reaches("SLI", "23");
        menu("Av Info");
        app.runUntil("the signal formats", () -> !((TextView) app.find("text_label2")).getText().toString().isEmpty(), 3000);
        // Label 1 holds the audio lines and is checked whole; only the start of label 2 is fixed.
        assertEquals("TV/CD\nPCM\n48 kHz 2.0 ch\nStereo\n2.0 ch", ((TextView) app.find("text_label1")).getText().toString());
        assertTrue(((TextView) app.find("text_label2")).getText().toString().startsWith("TV/CD\n1920x1080 60Hz\nRGB 24bit\n"));
    }

    @Test
    public void cursorKeysReachTheReceiversOnScreenMenu() {
        menu("Device Remote");
        for (String key : new String[] {"up", "down", "left", "right"}) {
            app.touch(key + "_button");
            // Arrow keys use touch while enter and return use tap; each arrow's OSD value is its
            // name in capitals, and return sends EXIT.
            reaches("OSD", key.toUpperCase());
        }
        app.tap("enter_button");
        reaches("OSD", "ENTER");
        app.tap("return_button");
        reaches("OSD", "EXIT");
    }

    @Test
    public void eachExternalRemoteSendsItsKeysAndTheHelpPageOpens() {
        menu("External Remote");
        app.tap("power_button");
        app.tap("play_button");
        reaches("CDV.keys", "POWER,PLAY");

        app.pick("Device Control Tab TV");
        app.runFor(500);
        app.tap("vol_up_button");
        app.tap("num_1_button");
        reaches("CTV.keys", "VLUP,1");

        app.pick("Device Control Tab AMP");
        app.runFor(500);
        // The AMP and CD tabs get ri_switch tapped before their keys; the expected list shows the
        // switch adds no key of its own.
        app.tap("ri_switch");
        app.tap("vol_down_button");
        reaches("CAP.keys", "MVLDOWN");

        app.pick("Device Control Tab CD");
        app.runFor(500);
        app.tap("ri_switch");
        app.tap("next_button");
        reaches("CCD.keys", "SKIP.F");

        app.tap("help_button");
        app.runUntil("the help page", () -> app.describe().contains("#web_view"), 3000);
        String page = shadowOf((WebView) app.find("web_view")).getLastLoadedUrl();
        // The help page is a bundled asset, with the language passed as a query parameter.
        assertEquals("file:///android_asset/HowToUse/ConnectGuide.html?lang=en", page);
    }

    @Test
    public void levelAndToneValuesKeepToTheirLimitsAndSignedHexOnTheWire() {
        AudioSettings zone = (AudioSettings) DeviceManager.getInstance().getActiveDevice();
        // tone: the model's range (-10..+10), one signed hex digit; the subwoofer has no treble
        zone.setToneLevel(ToneSetting.ToneChannel.FRONT, Zone.ToneType.BASS, 11);
        // 11 is above +10, so it is sent clamped to 10.
        reaches("TFR.B", "10");
        zone.setToneLevel(ToneSetting.ToneChannel.FRONT, Zone.ToneType.TREBLE, -12);
        reaches("TFR.T", "-10");
        app.runUntil("the receiver's tone", () -> zone.getToneValue(ToneSetting.ToneChannel.FRONT, Zone.ToneType.TREBLE) == -10
                && zone.getToneValue(ToneSetting.ToneChannel.FRONT, Zone.ToneType.BASS) == 10, 3000);
        zone.setToneLevel(ToneSetting.ToneChannel.SUBWOOFER, Zone.ToneType.TREBLE, 3);
        zone.setToneLevel(ToneSetting.ToneChannel.SUBWOOFER, Zone.ToneType.BASS, -1);
        reaches("TSW.B", "-1");
        // Null: no TSW.T was ever sent, since the subwoofer's treble is dropped while its bass -1
        // goes through.
        assertEquals(null, receiver.get("TSW.T"));

        // speaker level sliders: the model's range (center -12..+12, subwoofer -15..+12), two hex digits (2016 on)
        zone.setSpeakerLevel(SpeakerSetting.SpeakerChannel.CENTER, 13);
        // 13 clamps to 12, sent as +0C; -16 clamps to -15, sent as -0F.
        reaches("CTL", "+0C");
        zone.setSpeakerLevel(SpeakerSetting.SpeakerChannel.SUBWOOFER, -16);
        reaches("SWL", "-0F");

        // all-channel EQ: -24..+24 half dB per band; a value out of range is not sent, a reply out of range is refused
        ChannelLevelController eq = zone.getAceSettings();
        // setLevel takes the level first and the band second; 25 is above +24, so band 0 stays 000
        // in the value sent.
        eq.setLevel(25, 0);
        eq.setLevel(-24, 8);
        reaches("ACE", "000".repeat(8) + "-18");
        // -24 half-decibel steps format as -12.0.
        assertEquals("-12.0", eq.formatLevel(eq.getLevel(8)));
        // Each reply is wrong in one way: +19 is 25, out of range; +1 has two characters, not
        // three; +1G is not hex. Band 8 keeps -24 through all three.
        assertFalse(eq.parseLevels(new ResponseValue("000".repeat(8) + "+19")));
        assertFalse(eq.parseLevels(new ResponseValue("000".repeat(8) + "+1")));
        assertFalse(eq.parseLevels(new ResponseValue("000".repeat(8) + "+1G")));
        assertEquals(-24, eq.getLevel(8));

        // temporary channel levels: -24..+24, subwoofers -30..+24 (clamped), three characters each
        ChannelLevel levels = zone.getTclSettings();
        // -40 clamps to the subwoofer limit -30, sent as -1E; 30 clamps to +24, sent as +18.
        // FRONT_LEFT is the first field, SUBWOOFER1 the eighth.
        levels.setLevel(SpeakerLayout.SpeakerPosition.SUBWOOFER1, -40);
        levels.setLevel(SpeakerLayout.SpeakerPosition.FRONT_LEFT, 30);
        reaches("TCL", "+18" + "000".repeat(6) + "-1E" + "000".repeat(5));
        // -30 half-decibel steps format as -15.0.
        assertEquals("-15.0", levels.formatLevel(SpeakerLayout.SpeakerPosition.SUBWOOFER1));
        // -1F is -31, below the subwoofer limit; twelve fields are one short of thirteen.
        // FRONT_LEFT keeps the 24 set before.
        assertFalse(levels.parseLevels(new ResponseValue("000".repeat(7) + "-1F" + "000".repeat(5))));
        assertFalse(levels.parseLevels(new ResponseValue("000".repeat(12))));
        assertEquals(24, levels.getLevel(SpeakerLayout.SpeakerPosition.FRONT_LEFT));
    }
}
