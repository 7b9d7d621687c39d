/*
 * Drives the remote screen end to end against a scripted receiver and an update server that serves
 * nothing. Before each test, both are started and their addresses are written into the app's
 * settings; after each test, the app, receiver and server are stopped. openRemote launches the
 * app, gets through the initial settings when they appear, and opens the zone from the connection
 * screen. Tests then tap, pick and send keys through AppDriver. They poll either the receiver's
 * stored command values (waitFor) or the app's zone model (zone()). report pushes unsolicited
 * status messages as if changed at the receiver.
 */
package com.obmelio.jp.newremote.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.pioneer.pioneerremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import receiver.Receiver;
import updateserver.UpdateServer;

/**
 * The remote screen (MainActivity) as the connection screen opens it for the receiver stand-in's main zone:
 * power, inputs and services, volume, listening mode, personal presets, sleep timer, update information, battery
 * and the side menu; each test checks what the screen shows and what reached the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Receiver receiver;
    private UpdateServer updates;
    private AppDriver app;
    /**
     * The label zoneListed looks for. It is set by openRemote, or directly by a test that walks
     * the connection screen itself.
     */
    private String zoneName;

    @Before
    public void start() throws Exception {
        // answeredSettings below needs this address, so the receiver has to be started before the
        // settings are written and before any launch.
        receiver = Receiver.start("127.0.0.27");
        // An empty temporary directory gives the update server no files to serve; deleteOnExit
        // removes it only if it is still empty at JVM exit.
        File none = Files.createTempDirectory("no-notices").toFile();
        none.deleteOnExit();
        // Port 0 picks a free port; getUrl carries it into the settings.
        updates = UpdateServer.start(none, 0);
        AppDriver.answeredSettings(receiver.getAddress(), updates.getUrl());
    }

    @After
    public void stop() {
        // app stays null when a test fails before launching, so this check keeps teardown from
        // throwing over the real failure.
        if (app != null) {
            app.finish();
        }
        receiver.stop();
        updates.stop();
    }

    /** Starts the app and opens the remote of the receiver's main zone from the connection screen, as a user does. */
    private void openRemote() {
        openRemote("AV-R100 - Main");
    }

    private void openRemote(String zoneName) {
        this.zoneName = zoneName;
        app = new AppDriver().launch();
        // The first launch for a receiver shows the initial settings, while later launches go
        // straight to the list; either screen ends the first wait.
        app.runUntil("the receiver", () -> app.screen() instanceof InitialSettingsActivity || zoneListed(), 10000);
        if (app.screen() instanceof InitialSettingsActivity) {
            app.tap("complete_button");
            app.runUntil("the receiver's zone", this::zoneListed, 5000);
        }
        // The room button is tapped only after it becomes enabled for the listed zone.
        app.runUntil("the zone's remote", () -> app.find("button_room").isEnabled(), 5000);
        app.tap("button_room");
        app.runUntilScreen(MainActivity.class, 5000);
    }

    private boolean zoneListed() {
        // describe() quotes each text, so matching the quoted name requires the whole label rather
        // than a substring.
        return app.screen() instanceof ConnectionActivity && app.describe().contains("\"" + zoneName + "\"");
    }

    /** Powers the zone on with the power-off screen's button and waits for the inputs. */
    private void powerOn() {
        app.runUntil("the power button", () -> shown("power_on_button"), 5000);
        app.tap("power_on_button");
        app.runUntil("the inputs", () -> app.describe().contains("\"BD/DVD\""), 5000);
    }

    private boolean shown(String id) {
        try {
            // app.find throws IllegalArgumentException for a view it cannot find, and that counts
            // as not shown.
            return app.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void waitFor(String command, String value) {
        // Polls for up to 5 s until the receiver holds exactly this value for the command, e.g.
        // command PWR and value 01.
        app.runUntil(command + value + " at the receiver", () -> value.equals(receiver.get(command)), 5000);
    }

    private static Zone zone() {
        // The zone the app treats as active, i.e. the one whose remote is open.
        return DeviceManager.getInstance().getActiveDevice();
    }

    @Test
    public void powerOnFromTheRemoteAndOffFromItsSideMenu() {
        openRemote();
        // The receiver starts in standby, so the remote first shows its power-off screen.
        assertEquals("00", receiver.get("PWR"));
        powerOn();
        waitFor("PWR", "01");
        // After power on, the power-off screen's button must be gone.
        assertFalse(shown("power_on_button"));

        app.tap("sidemenu_button");
        app.tap("power_button");
        waitFor("PWR", "00");
        // Powering off from the side menu brings the power-off screen back and removes the input
        // list.
        app.runUntil("the power-off screen", () -> shown("power_on_button"), 5000);
        assertFalse(app.describe().contains("\"BD/DVD\""));
    }

    @Test
    public void inputNetworkServiceAndCastAppReachTheReceiverBehindTheGooglePolicy() {
        openRemote();
        powerOn();
        app.pick("CBL/SAT");
        // Each pick writes the input to the receiver as SLI; the values are checked, not
        // interpreted.
        waitFor("SLI", "01");
        app.runUntil("the input's player", () -> app.describe().contains("#title_label \"CBL/SAT\""), 5000);

        app.back();
        app.pick("Music Server");
        waitFor("SLI", "2B");
        app.runUntil("the server's page", () -> app.describe().contains("#title_label \"Music Server\""), 5000);

        // the receiver (a 2018 model) has not accepted Google's policy: the app points to the Google Home app
        app.back();
        receiver.set("PPS", "000");
        // Only the receiver's stored PPS value and a matching notification change; the app learns
        // of it through the push.
        receiver.notifyClients(List.of("PPS000"));
        openCastApps();
        ServiceType service = zone().getHost().getPlaybackControl().getServiceType();
        app.pick("TuneIn Radio");
        // With the policies unaccepted, picking a cast app shows the notice instead of leaving the
        // app.
        assertTrue(app.describe().contains("Chromecast built-in"));
        // outside() lists intents that left the app, so an empty list means nothing was launched.
        assertTrue(app.outside().isEmpty());
        assertEquals(service, zone().getHost().getPlaybackControl().getServiceType()); // not switched to the cast source
        app.pick("Cancel");
        receiver.set("PPS", "111");
        receiver.notifyClients(List.of("PPS111"));
        // Gives the app time to take in PPS111 before the cast apps are opened again.
        app.runFor(500);
        app.back();
        openCastApps();
        app.pick("TuneIn Radio");
        // With the policies accepted, the same pick sends the user to the app's store page as the
        // first outside intent.
        assertEquals("market://details?id=tunein.player", app.outside().get(0).getDataString());
    }

    private void openCastApps() {
        app.runUntil("the inputs", () -> app.describe().contains("\"Input Tab Google Cast\""), 5000);
        app.pick("Input Tab Google Cast");
        app.runUntil("the cast apps", () -> app.describe().contains("\"TuneIn Radio\""), 5000);
    }

    @Test
    public void volumeKeysOfThePhoneStepTheVolumeAndTheMuteButtonMutes() {
        openRemote();
        powerOn();
        app.pick("CBL/SAT");
        app.runUntil("the volume bar", () -> shown("volume_slider"), 5000);
        app.draw("volume_slider");
        app.key(KeyEvent.KEYCODE_VOLUME_UP);
        waitFor("MVL", "29");
        // The receiver starts at 0x28. Up answers 0x29, then down twice gives 0x28 and 0x27, and
        // each step is awaited before the next key.
        app.runUntil("the step up answered", () -> zone().getVolumeLevel() == 0x29, 5000);
        app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        app.runUntil("the step down answered", () -> zone().getVolumeLevel() == 0x28, 5000);
        app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        waitFor("MVL", "27");
        assertEquals(0x27, zone().getVolumeLevel());

        app.tap("mute_button");
        waitFor("AMT", "01");
        // While muted the slider is disabled.
        app.runUntil("the muted bar", () -> !app.find("volume_slider").isEnabled(), 5000);
        app.key(KeyEvent.KEYCODE_VOLUME_UP);    // muted: the keys leave the volume alone
        app.runFor(500);
        // The volume-up key while muted left MVL at 27.
        assertEquals("27", receiver.get("MVL"));
        app.tap("mute_button");
        waitFor("AMT", "00");
    }

    @Test
    public void listeningModeFromTheSideMenusAudioAdjustment() {
        openRemote();
        powerOn();
        app.sideMenu("Audio Adjust");
        app.runUntilScreen(ControllerActivity.class, 5000);
        // The listening mode is read from the label after the receiver's answer, not from the
        // button tapped.
        app.runUntil("the listening mode", () -> "Stereo".equals(text("lm_label")), 5000);
        app.tap("lm1_button");
        // lm1 sends LMD80, shown as PLII Movie, and lm4 sends LMD00, shown as Stereo.
        waitFor("LMD", "80");
        app.runUntil("the movie mode", () -> "PLII Movie".equals(text("lm_label")), 5000);
        app.tap("lm4_button");
        waitFor("LMD", "00");
        app.runUntil("the stereo mode", () -> "Stereo".equals(text("lm_label")), 5000);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void personalPresetIsSavedByALongPressAndRecalled() {
        openRemote();
        powerOn();
        app.tap("preset_btn");          // nothing saved yet
        // With no preset saved, a tap only shows a notice, which OK dismisses.
        assertTrue(app.describe().contains("Not Saved Personal Preset"));
        app.pick("OK");

        app.pick("GAME");
        waitFor("SLI", "02");
        app.back();
        // A long press saves the current state as preset 1. PPT1 then begins with the GAME input's
        // SLI02, and the button shows as selected.
        app.hold("preset_btn");
        app.pick("OK");
        app.runUntil("preset 1 saved", () -> app.find("preset_btn").isSelected(), 5000);
        assertTrue(receiver.get("PPT1").startsWith("SLI02"));

        app.pick("BD/DVD");
        waitFor("SLI", "10");
        app.back();
        app.tap("preset_btn");
        // After switching to BD/DVD (SLI10), a short tap recalls the preset and the receiver
        // returns to SLI02.
        waitFor("SLI", "02");
    }

    @Test
    public void sleepTimerFromTheSideMenuShowsItsMinutes() {
        openRemote();
        powerOn();
        app.sideMenu("Sleep Timer");
        app.tap("timer_30_button");
        // The timer is sent in hex: 30 minutes is 0x1E.
        waitFor("SLP", "1E");
        app.runUntil("the timer's minutes", () -> shown("timer_label"), 5000);
        assertEquals("30", ((TextView) app.find("timer_label")).getText().toString());

        app.sideMenu("Sleep Timer");
        app.tap("off_button");
        // Switching off sends the literal value OFF, and the minutes label disappears.
        waitFor("SLP", "OFF");
        app.runUntil("no timer", () -> !shown("timer_label"), 5000);
    }

    @Test
    public void updateInformationFromTheReceiverIsShownAndMarkedRead() {
        openRemote();
        powerOn();
        receiver.set("NUI", "02update/information.txt");
        receiver.notifyClients(List.of("NUI02update/information.txt"));
        // NUI02 with a path makes the app show that file's text, recognised here by a string in
        // it.
        app.runUntil("the update information", () -> app.describe().contains("1000-2000-3000-0010"), 5000);
        app.tap("close_button");
        // Closing marks the information read: the receiver's value changes from 02 to 01 with the
        // same path.
        waitFor("NUI", "01update/information.txt");
        // Information marked read still leaves the header button for reading it again.
        assertTrue(shown("updateinfo_button"));
        app.tap("updateinfo_button");   // read again from the header
        app.runUntil("the update information", () -> app.describe().contains("1000-2000-3000-0010"), 5000);
        app.tap("close_button");
        app.runFor(1000);               // the receiver's answer to the read mark, and its text fetched again
        report("NUI00");                // the receiver has none any more
        // Once NUI00 is reported, the header button goes away.
        assertFalse(shown("updateinfo_button"));
    }

    @Test
    public void lowBatteryIsWarnedAndTheSideMenuShowsTheLevel() {
        openRemote();
        powerOn();
        receiver.set("BCS", "12");
        // Level 12 shows the battery icon in the side menu without a warning.
        receiver.notifyClients(List.of("BCS12"));
        app.tap("sidemenu_button");
        app.runUntil("the battery level", () -> shown("battery_icon"), 5000);
        assertFalse(app.describe().contains("Low Battery Alert Message"));

        receiver.set("BCS", "10");
        // Level 10 is reported twice in one push to check that the warning is not stacked.
        receiver.notifyClients(List.of("BCS10", "BCS10"));
        app.runUntil("the low-battery warning", () -> app.describe().contains("Low Battery Alert Message"), 5000);
        assertEquals(1, showingDialogs());  // one warning, however often the receiver reports it
        app.pick("OK");
        assertEquals(0, showingDialogs());
    }

    private static int showingDialogs() {
        int showing = 0;
        // getShownDialogs also keeps dialogs that have since closed, so only those still showing
        // are counted.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        return showing;
    }

    @Test
    public void sideMenuOpensTheZoneDetail() {
        openRemote();
        powerOn();
        app.sideMenu("Zone Detail");
        // The screen is matched by simple class name rather than by a class reference.
        app.runUntil("the zone detail", () -> app.screen().getClass().getSimpleName().equals("ZoneDetailActivity"), 5000);
        app.back();
        app.runUntilScreen(MainActivity.class, 5000);
    }

    @Test
    public void iControlAvIsStartedAndReadsTheReceiverFromTheContentProvider() throws Exception {
        // a Pioneer receiver of 2016: the side menu offers its companion app, iControlAV
        receiver.stop();
        File model = File.createTempFile("SC-P100-2016", ".xml");
        model.deleteOnExit();
        // Copies the model description, changing only its year attribute from 2018 to 2016.
        Files.writeString(model.toPath(), Files.readString(new File("stubs/hosts/receiver/SC-P100.xml").toPath())
                .replace("year=\"2018\"", "year=\"2016\""));
        receiver = Receiver.start("127.0.0.28", model);
        // Points the already written settings at the new receiver's address.
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        String iControlAv = "jp.selvedex.avsoft.android.icontrolav2014";
        // Without an installed package with a launcher activity, the side menu has nothing to
        // start.
        installApp(iControlAv);
        openRemote("SC-P100");
        powerOn();
        app.sideMenu("I Control Av");
        // The launch is the last outside intent and must target the installed package.
        Intent launch = app.outside().get(app.outside().size() - 1);
        assertEquals(iControlAv, launch.getComponent().getPackageName());

        // iControlAV asks the app's provider for the receiver to control
        Cursor device = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.obmelio.jp.newremote.provider/target_device"), null, null, null, null);
        assertTrue(device.moveToFirst());
        assertEquals("SC-P100", device.getString(device.getColumnIndexOrThrow("COL_MODELNAME")));
        assertEquals("Home Theater", device.getString(device.getColumnIndexOrThrow("COL_FRIENDLYNAME")));
        assertEquals("127.0.0.28", device.getString(device.getColumnIndexOrThrow("COL_IPADDRESS")));
        // The provider reports the receiver's control port and a UDN ending in the given suffix;
        // the values are compared as they stand.
        assertEquals(60128, device.getInt(device.getColumnIndexOrThrow("COL_IPREMOTE_PORT")));
        assertTrue(device.getString(device.getColumnIndexOrThrow("COL_UDN")).endsWith("0009B0A20001"));
    }

    /** Another app on the phone, with its launcher screen. */
    private static void installApp(String packageName) {
        ActivityInfo screen = new ActivityInfo();
        screen.packageName = packageName;
        screen.name = packageName + ".MainActivity";
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The activity and the package share one ApplicationInfo, so both report the same package.
        screen.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {screen};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = screen;
        // Registers the activity as the answer to a launcher intent for this package, so the app
        // can find and start it.
        packages.addResolveInfoForIntent(main, resolved);
    }

    @Test
    public void groupVolumeStepsEveryZoneOfTheGroupAndEachZoneHasItsBar() {
        // the main zone leads a multiroom group with zone 2
        receiver.set("MDI1", "MASTER,1,ST");
        receiver.set("MDI2", "SLAVE,1,ST");
        // ZPW01 turns zone 2 on, so the group has two zones powered.
        receiver.set("ZPW", "01");
        openRemote();
        powerOn();
        app.pick("CBL/SAT");
        app.runUntil("the group's volume bar", () -> shown("volume_setting"), 5000);
        app.key(KeyEvent.KEYCODE_VOLUME_UP);
        waitFor("MVL", "29");
        // One volume key steps the whole group: both the main zone's MVL and zone 2's ZVL reach
        // 29.
        waitFor("ZVL", "29");

        app.tap("volume_setting");
        app.runUntil("the zones' bars", () -> app.describe().contains("\"AV-R100 - Zone2\""), 5000);
        // The second child of the bars' frame is zone 2's bar.
        View zone2 = ((ViewGroup) app.find("volume_parent_frame")).getChildAt(1);
        View bar = zone2.findViewById(R.id.volume_slider);
        long now = SystemClock.uptimeMillis();
        // A touch 2 px from the right edge lands beside the thumb rather than on it. It is
        // dispatched as a down and an up 100 ms apart at half the bar's height.
        float right = bar.getWidth() - 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, right, bar.getHeight() / 2f, 0));
        waitFor("ZVL", "2A");           // a touch beside the thumb steps that zone alone
        // The main zone's volume stayed at 29 while zone 2 stepped alone.
        assertEquals("29", receiver.get("MVL"));
        zone2.findViewById(R.id.mute_button).performClick();
        waitFor("ZMT", "01");
        // Zone 2's own mute sends ZMT and leaves the main zone's AMT at 00.
        assertEquals("00", receiver.get("AMT"));
    }

    @Test
    public void zone2sRemoteOpensWhileZone2IsOnAndItsSideMenuHasNoMainZoneItems() {
        // Zone 2 must be on for its remote to open.
        receiver.set("ZPW", "01");
        // Set directly because this test walks the list itself instead of calling openRemote.
        zoneName = "AV-R100 - Zone2";
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
        app.tap("visible_switch");
        app.tap("complete_button");
        app.runUntil("zone 2's page", this::zoneListed, 5000);
        // Zone 2 sits on the page after the main zone's, so the list is swiped to it before its
        // button is awaited.
        app.swipe(true);
        app.runUntil("zone 2's remote", () -> app.find("button_room").isEnabled(), 20000);
        app.tap("button_room");
        app.runUntilScreen(MainActivity.class, 5000);
        app.runUntil("zone 2's inputs", () -> app.describe().contains("\"BD/DVD\""), 5000);
        report("DSS211");   // another Dirac slot chosen at the receiver: the main zone's Manual Adjust follows it
        app.tap("sidemenu_button");
        app.runFor(500);
        assertTrue(app.describe().contains("#title_label \"AV-R100 - Zone2\""));
        // The title shows zone 2, and the main-zone item is absent even after the Dirac report.
        assertFalse(app.describe().contains("\"Manual Adjust\""));
    }

    /** Sends the receiver's status messages to the app, as a receiver reports a change made on its front panel. */
    private void report(String... messages) {
        for (String message : messages) {
            // Splits each message after its three-letter command, e.g. MVL50 stores 50 under MVL,
            // so later queries to the receiver agree with what was pushed.
            receiver.set(message.substring(0, 3), message.substring(3));
        }
        // All messages go out in one push, then 300 ms lets the app handle them before the test
        // reads its state.
        receiver.notifyClients(List.of(messages));
        app.runFor(300);
    }

    @Test
    public void volumeKeysKeepToTheZonesRangeAndAHeldKeyStopsAtHalfVolume() {
        openRemote();
        powerOn();
        app.pick("CBL/SAT");
        app.runUntil("the volume bar", () -> shown("volume_slider"), 5000);
        // 0x50 is 80, the top of the range, so the up key sends nothing and MVL stays 50.
        report("MVL50");                        // the top of the zone's range (volmax 80)
        app.key(KeyEvent.KEYCODE_VOLUME_UP);
        app.runFor(500);
        assertEquals("50", receiver.get("MVL"));
        report("MVL00");
        app.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        app.runFor(500);
        // At 00 the down key also sends nothing.
        assertEquals("00", receiver.get("MVL"));

        // held, the key repeats while the receiver follows, up to half the range (40) and no further
        report("MVL22");
        // A raw down event with no up counts as a held key, and the remote repeats it while the
        // receiver follows.
        app.screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        app.runFor(4000);
        app.screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // From 0x22 (34), the repeats stop at 0x28 (40), half of 80, even after 4 s of holding.
        assertEquals("28", receiver.get("MVL"));
        app.key(KeyEvent.KEYCODE_VOLUME_UP);    // a new press steps on
        waitFor("MVL", "29");
    }

    @Test
    public void presetButtonsFollowTheReceiversFlagsAndNumberFromOne() {
        openRemote();
        powerOn();
        // After the command, each character is one preset's flag in order: 0101 marks the second
        // and fourth presets saved.
        report("PPT0101");
        List<View> buttons = new java.util.ArrayList<>();
        ViewGroup row = (ViewGroup) app.find("preset_button_parent");
        for (int i = 0; i < row.getChildCount(); i++) {
            buttons.add(row.getChildAt(i).findViewById(R.id.preset_btn));
        }
        assertEquals(4, buttons.size());        // presetinfo max="4"
        assertFalse(buttons.get(0).isSelected());
        assertTrue(buttons.get(1).isSelected());
        assertFalse(buttons.get(2).isSelected());
        assertTrue(buttons.get(3).isSelected());
        report("PPT01");                        // too short for four presets: ignored
        assertTrue(buttons.get(3).isSelected());
        // N/A carries no flags, so the selections stay as they were.
        report("PPTN/A");
        assertTrue(buttons.get(1).isSelected());

        receiver.set("PPT4", "SLI23,MVL20,LMD00");
        // Buttons are indexed from zero but presets from one, so index 3 recalls PPT4, whose SLI
        // and MVL reach the receiver.
        buttons.get(3).performClick();          // the fourth button recalls preset 4
        waitFor("SLI", "23");
        assertEquals("20", receiver.get("MVL"));
    }

    @Test
    public void sleepTimerFollowsTheReceiversCountdownWithinNinetyMinutes() {
        openRemote();
        powerOn();
        app.sideMenu("Sleep Timer");
        app.tap("timer_90_button");
        // 90 minutes is 0x5A.
        waitFor("SLP", "5A");
        app.runUntil("90 minutes", () -> shown("timer_label") && "90".equals(text("timer_label")), 5000);
        report("SLP59");                        // the receiver counts down
        // SLP59 is 0x59, so the label reads 89.
        assertEquals("89", text("timer_label"));
        report("SLP5B");                        // more than 90 minutes: not a sleep timer value
        // 0x5B is 91, above the 90-minute limit, so the label keeps 89.
        assertEquals("89", text("timer_label"));
        report("SLP00");
        // 00 hides the label, and 0A (10) shows it again.
        assertFalse(shown("timer_label"));
        report("SLP0A");
        assertEquals("10", text("timer_label"));
        report("PWR00");                        // standby ends the timer
        assertEquals(0, zone().getHost().getSleepTimer().getMinutes());
    }
}
