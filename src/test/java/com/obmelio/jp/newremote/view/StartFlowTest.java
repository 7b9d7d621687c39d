package com.obmelio.jp.newremote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.alexa.AuthStatus;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

import receiver.Receiver;

/** The start: first start through EULA and consent, the privacy switch, and where StartupMainActivity routes. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private Receiver receiver;
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        receiver = Receiver.start("127.0.0.3");
        // Set before the app launches, so its first discovery already has this receiver's address.
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        app = new AppDriver().launch();
        // Lets the start screen come up before any test reads app.screen().
        app.runFor(1000);
    }

    @After
    public void stopApp() {
        app.finish();
        receiver.stop();
    }

    /** EULA and consent answered (allowed), the receiver's zones set up: the device list is up. */
    private void toDeviceList() {
        // The start button stays disabled until the box is ticked (the first test checks this), so
        // the tick must come first.
        app.tap("accept_check_box");
        app.tap("start_button");
        app.runFor(1000);
        // Allow, unlike the deny in the first test, leaves usage data collection on, which the
        // privacy test starts from.
        app.tap("allow_button");
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
        app.tap("complete_button");
        app.runUntil("the receiver's room", () -> app.find("button_room").isShown(), 5000);
    }

    /** From the device list, the receiver's room: its remote screen, connected. */
    private MainActivity openRoom() {
        app.tap("button_room");
        return app.runUntilScreen(MainActivity.class, 5000);
    }

    /**
     * Screen names seen over the period, sampled every 100 ms and added only when different from
     * the last one added. 2000 ms gives 20 samples, e.g. "StartupMainActivity MainActivity". A
     * screen shown for under 100 ms can be missed, and a screen shown again after another appears
     * twice.
     */
    private String screens(long millis) {
        StringBuilder seen = new StringBuilder();
        for (long waited = 0; waited < millis; waited += 100) {
            String name = app.screen().getClass().getSimpleName();
            // The leading space keeps MainActivity from matching the end of StartupMainActivity.
            if (!seen.toString().endsWith(" " + name)) {
                seen.append(' ').append(name);
            }
            app.runFor(100);
        }
        return seen.toString().trim();
    }

    @Test
    public void firstStartLeadsThroughEulaAndConsentToTheConnectionScreen() {
        assertEquals(EulaActivity.class, app.screen().getClass());
        assertFalse(app.find("start_button").isEnabled());
        app.tap("show_eula_button");
        assertTrue(((TextView) app.find("eula_view")).getText().toString().startsWith("END USER LICENSE AGREEMENT"));
        // Back from the EULA text returns to the start screen, where the box is still unticked.
        app.back();

        app.tap("accept_check_box");
        app.tap("start_button");
        app.runFor(1000);
        assertTrue(SettingsStore.getInstance().isEulaAccepted());
        assertEquals(AnalyticsActivity.class, app.screen().getClass());
        app.tap("show_privacypolicy_button");
        // The policy opens outside the app; outside() holds the intents sent out, and this is the
        // first.
        assertEquals("https://www.obmelio.example/privacy/", app.outside().get(0).getDataString());

        app.tap("deny_button");
        assertEquals(ConnectionActivity.class, app.screen().getClass());
        assertTrue(SettingsStore.getInstance().isAnalyticsSettingFinished());
        assertFalse(SettingsStore.getInstance().isAnalyticsCollectEnabled());
        // the connection screen finds the stand-in receiver, new to the app: its initial settings come up
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
    }

    @Test
    public void privacySwitchSavesTheChoiceAndStopsTheUsageData() {
        toDeviceList();
        assertTrue(SettingsStore.getInstance().isAnalyticsCollectEnabled());

        app.sideMenu("Privacy Settings");
        CustomSwitch setting = (CustomSwitch) app.find("setting_switch");
        assertTrue(setting.isChecked());
        // Opening the screen logged its screen event while collection was still on.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("PrivacySettings"));

        app.tap("setting_switch");
        assertFalse(setting.isChecked());
        assertFalse(SettingsStore.getInstance().isAnalyticsCollectEnabled());
        // The count of analytics log entries once collection is off. Reopening the screen below
        // must add none.
        int sent = ShadowLog.getLogsForTag("FirebaseAnalytics").size();
        app.back();
        app.sideMenu("Privacy Settings");
        assertFalse(((CustomSwitch) app.find("setting_switch")).isChecked());
        assertEquals(sent, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    /** Back from the Amazon sign-in app (it opens the start screen) with a zone connected: its remote again. */
    @Test
    public void startScreenOpensTheRemoteOfAConnectedZone() {
        toDeviceList();
        Activity remote = openRoom();

        // with a sign-in result: at once, and the remote screen takes the result
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                StartupMainActivity.class).putExtra("Key.StatusCode", 3).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The intent goes to the application, not through the driver, the way a return from
        // another app arrives; settle runs it.
        app.settle();
        app.runFor(200);
        assertEquals(MainActivity.class, app.screen().getClass());
        assertSame(remote, app.screen()); // the one remote screen brought back (singleTask), not a second copy
        // Null means the remote screen took the sign-in result and cleared it.
        assertNull(AuthStatus.getCurrent());

        // without one: after the start screen's check
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                StartupMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        // Without a result the start screen is seen first, then it hands over to the remote.
        assertEquals("StartupMainActivity MainActivity", screens(2000));
    }

    /** The app opened again: the last receiver's remote without a choice, but the device list when zones are grouped. */
    @Test
    public void reopeningConnectsTheLastReceiverUnlessSeveralZonesAreGrouped() {
        toDeviceList();
        openRoom();
        // Finishing keeps the settings, so the next launch sees the last device.
        app.finish();

        app = new AppDriver().launch();
        assertEquals("StartupMainActivity ConnectionActivity MainActivity", screens(4000));
        // title_label belongs to the remote screen, so the auto-connect ended on a live remote.
        assertTrue(app.find("title_label").isShown());
        app.finish();

        // two zones in a multiroom group (as RemoteController saves them): no auto-connect, the last device forgotten
        SettingsStore.getInstance().setEnabledZones(new HashSet<>(Arrays.asList("0009B0A100010", "0009B0A100011")));
        app = new AppDriver().launch();
        assertEquals("StartupMainActivity ConnectionActivity", screens(4000));
        app.runUntil("the receiver's room", () -> app.find("button_room").isShown(), 5000);
        // The last device is cleared, not just skipped, so the device list is used again until a
        // zone is chosen.
        assertNull(SettingsStore.getInstance().getLastDevice());
    }
}
