package com.obmelio.jp.newremote.view.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection.ConnectionState;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.manualip.DeviceFoundHintActivity;
import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;
import com.obmelio.jp.newremote.view.manualip.ManualIpActivity;
import com.obmelio.jp.newremote.view.settings.ZoneNameSettingsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import receiver.Receiver;
import updateserver.UpdateServer;

/** The connection screen with the receiver stand-in: the app started as the user starts it, past the EULA and consent. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionScreenTest {
    /** The update server stand-in, with no files (no app update, no notice) unless a test puts them there. */
    private static File served;
    private static UpdateServer updates;
    private Receiver receiver;
    private AppDriver app;

    @BeforeClass
    public static void startUpdateServer() throws Exception {
        served = Files.createTempDirectory("updateserver").toFile();
        updates = UpdateServer.start(served, 0);
    }

    @AfterClass
    public static void stopUpdateServer() {
        updates.stop();
    }

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.16");
        AppDriver.answeredSettings(receiver.getAddress(), updates.getUrl());
    }

    @After
    public void stop() {
        if (app != null) {
            app.finish();
        }
        receiver.stop();
        for (File file : served.listFiles()) {
            file.delete();
        }
    }

    /** The receiver new to the app: its initial settings, then the connection screen lists its main zone, connected. */
    private void reachList() {
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 20000);
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 15000);
        app.runUntil("the receiver's zone", () -> shows("AV-R100 - Main") && app.find("button_power").isShown(), 20000);
    }

    private boolean shows(String text) {
        return app.describe().contains("\"" + text + "\"");
    }

    @Test
    public void listsTheReceiverAndPowersItsZoneOnAndOffAskingForNetworkStandby() {
        reachList();
        app.tap("button_power");
        app.runUntil("power on", () -> "01".equals(receiver.get("PWR")) && shows("BD/DVD"), 15000);
        Zone zone = DeviceManager.getInstance().copyVisibleDevices().get(0);
        app.runUntil("the receiver's network standby state", () -> !zone.getHost().isNetStandbyUnknown(), 15000);

        // off: the receiver would no longer be found in standby, so the app offers network standby first
        app.tap("button_power");
        app.runUntil("the network standby prompt", () -> shows("Net Standby Off Title"), 15000);
        app.pick("Yes");
        app.runUntil("network standby, then power off", () -> "00".equals(receiver.get("PWR")), 15000);
        assertEquals("01", receiver.get("NSB"));
        app.runUntil("the zone shown off", () -> !shows("BD/DVD"), 15000);
    }

    @Test
    public void updatesTheReceiversFirmware() {
        // the receiver, on, offers an update
        receiver.set("PWR", "01");
        receiver.set("UPD", "01");
        reachList();
        app.runUntil("the update key", () -> app.find("update_button").isShown(), 15000);
        app.tap("update_button");
        app.pick("Update");
        app.runUntil("the update's progress", () -> app.describe().contains("#progress_label"), 15000);
        app.runUntil("the result", () -> shows("Update Complete"), 15000);
        assertEquals("00", receiver.get("UPD"));
        app.tap("ok_button");
        assertFalse(shows("Update Complete"));
    }

    @Test
    public void mutesAndPowersOffEveryZone() {
        receiver.set("PWR", "01");
        receiver.set("ZPW", "01");
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 20000);
        app.tap("visible_switch");   // zone 2 shows in the list too
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 15000);
        app.runUntil("both zones on, under the all-zones key", () -> app.find("allstandby_button").isShown()
                && app.describe().split("\"BD/DVD\"", -1).length == 3, 20000);

        app.tap("allstandby_button");
        app.tap("mute_button");
        // the mute keys reach the receiver after the zones' status queries (one command per 50 ms), then come back
        app.runUntil("both zones muted", () -> "01".equals(receiver.get("AMT")) && "01".equals(receiver.get("ZMT"))
                && DeviceManager.getInstance().copyVisibleDevices().stream().allMatch(Zone::isMuted), 15000);
        app.tap("allstandby_button");
        app.runUntil("unmute offered", () -> shows("All Device Mute Off"), 15000);

        app.tap("power_off_button");
        app.runUntil("the network standby prompt", () -> shows("Net Standby Off Title"), 15000);
        app.pick("No");
        app.runUntil("both zones off", () -> "00".equals(receiver.get("PWR")) && "00".equals(receiver.get("ZPW")), 15000);
        assertEquals("00", receiver.get("NSB"));
    }


    @Test
    public void resetsTheMultiroomGroups() {
        // zone 2 plays in the main zone's group
        receiver.set("MDI1", "MASTER,1,ST");
        receiver.set("MDI2", "SLAVE,1,ST");
        reachList();
        app.runUntil("the group of two", () -> app.describe().contains("#link_num_label \"1\""), 15000);
        app.sideMenu("Group Reset");
        app.pick("Group Reset Button");
        app.runUntil("the group ended", () -> DeviceManager.getInstance().getGroupCount() == 0, 15000);
        assertEquals("NEUTRAL,0,ST", receiver.get("MDI2"));
        assertFalse(app.describe().contains("#link_num_label"));
    }

    @Test
    public void resetsTheApp() {
        reachList();
        app.sideMenu("Reset App");
        app.pick("Reset");
        app.runUntilScreen(com.obmelio.jp.newremote.view.EulaActivity.class, 15000);
        assertFalse(SettingsStore.getInstance().isEulaAccepted());
        assertTrue(DeviceManager.getInstance().copyVisibleDevices().isEmpty());
    }

    @Test
    public void opensTheNoDeviceHelp() {
        reachList();
        app.sideMenu("No Device");
        app.runUntilScreen(DeviceFoundHintActivity.class, 15000);
        String page = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        assertEquals("file:///android_asset/en/NoDevice.html", page);
        assertTrue(new File("src/main/assets/en/NoDevice.html").isFile());
        app.tap("manual_ip_button");
        app.runUntilScreen(ManualIpActivity.class, 15000);
    }

    @Test
    public void showsTheAppUpdateAndTheNewsNotice() throws Exception {
        for (File file : new File("stubs/hosts/updateserver").listFiles((dir, name) -> name.endsWith(".xml"))) {
            Files.copy(file.toPath(), new File(served, file.getName()).toPath());
        }
        reachList();
        // the app update and the notice, one after the other in the order their answers come
        app.runUntil("the app update or the notice", () -> shows("App Update title") || shows("Notice from the update server stand-in."), 15000);
        boolean updateFirst = shows("App Update title");
        if (updateFirst) {
            app.pick("Later");
            app.runUntil("the notice", () -> shows("Notice from the update server stand-in."), 15000);
        }
        // not again: the notice's start date is kept as the mask
        app.tap("check_button");
        app.tap("close_button");
        assertFalse(shows("Notice from the update server stand-in."));
        if (!updateFirst) {
            app.runUntil("the app update", () -> shows("App Update title"), 15000);
            app.pick("Later");
        }
        app.runUntil("the notice masked", () -> SettingsStore.getInstance().getNoticeStart().getYear() == 2020, 15000);
    }

    @Test
    public void acceptsTheReceiversPrivacyPolicies() {
        // the receiver has none of its privacy policies accepted yet: they come before anything else
        receiver.set("PPS", "000");
        app = new AppDriver().launch();
        app.runUntilScreen(PrivacyPolicyActivity.class, 20000);
        // put off (back): on to the connection screen, asked again at the next start
        app.runUntil("a policy", () -> shows("Agree"), 15000);
        app.back();
        assertTrue(app.screen() instanceof ConnectionActivity);
        app = app.restart();
        app.runUntilScreen(PrivacyPolicyActivity.class, 20000);
        // one policy after the other, each accepted on the receiver
        for (String accepted : new String[] {"100", "101", "111"}) {
            app.runUntil("a policy", () -> shows("Agree"), 15000);
            app.pick("Agree");
            app.runUntil("policies " + accepted, () -> accepted.equals(receiver.get("PPS")), 15000);
        }
        app.runUntilScreen(InitialSettingsActivity.class, 15000);
    }

    @Test
    public void namesTheNewReceiversZones() {
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 20000);
        app.tap("visible_switch");   // zone 2 listed too
        app.tap("room_name_label");
        app.runUntilScreen(ZoneNameSettingsActivity.class, 15000);
        app.type("room_name_edit", "Living Room");
        app.back();
        // back on the new receiver's settings, its zones still there to name, zone 2 still listed
        app.runUntil("the new name", () -> shows("Living Room") && shows("AV-R100 - Zone2"), 15000);
        assertTrue(app.describe().contains("#visible_switch [on]"));
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 15000);
        app.runUntil("the zone listed by its name", () -> shows("Living Room"), 15000);
    }

    @Test
    public void listsAZoneSwitchedOnInTheInitialSettingsAtOnceAndOpensItFromItsPage() {
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 20000);
        app.tap("visible_switch");   // zone 2 listed too, on a page of its own beside the main zone's
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 15000);
        // at once, not only once the receiver is connected anew (the app's next start, or a reconnect a second later)
        app.runUntil("both zones listed", () -> shows("AV-R100 - Main") && shows("AV-R100 - Zone2"), 500);
        app.runUntil("zone 2's page", () -> app.find("button_room").isEnabled(), 20000);
        app.swipe(true);
        app.runFor(1000);
        app.openRemote();
        assertTrue(app.describe().contains("#title_label \"AV-R100 - Zone2\""));
        // back on the connection screen, zone 2's page is the one shown still
        app.back();
        app.runUntilScreen(ConnectionActivity.class, 10000);
        app.openRemote();
        assertTrue(app.describe().contains("#title_label \"AV-R100 - Zone2\""));
    }

    @Test
    public void networkStandbyOfferedOnlyForTheLastZoneOn() {
        receiver.set("ZPW", "01");
        app = new AppDriver().launch();
        app.runUntilScreen(InitialSettingsActivity.class, 20000);
        RemoteController host = DeviceManager.getInstance().copyDevices().get(0);
        Zone main = host.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        Zone zone2 = host.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.ZONE2);
        app.runUntil("zone 2 on", () -> zone2.isPowerOn() && !host.isNetStandbyUnknown(), 15000);
        // zone 2 alone on: it goes off without the offer (network standby is the main zone's)
        assertEquals(NetStandbyHelper.StandbyAction.FORCE_OFF, NetStandbyHelper.stateOf(zone2));
        assertEquals(NetStandbyHelper.StandbyAction.NONE, NetStandbyHelper.stateOf(main));
        // both on: either can go off, the receiver stays on
        receiver.set("PWR", "01");
        receiver.notifyClients(Arrays.asList("PWR01"));
        app.runUntil("main on", main::isPowerOn, 15000);
        assertEquals(NetStandbyHelper.StandbyAction.NONE, NetStandbyHelper.stateOf(main));
        assertEquals(NetStandbyHelper.StandbyAction.NONE, NetStandbyHelper.stateOf(zone2));
        // the main zone last on: the offer; not when network standby is on already
        receiver.set("ZPW", "00");
        receiver.notifyClients(Arrays.asList("ZPW00"));
        app.runUntil("zone 2 off", () -> !zone2.isPowerOn(), 15000);
        assertEquals(NetStandbyHelper.StandbyAction.SEND_NSBON, NetStandbyHelper.stateOf(main));
        receiver.set("NSB", "01");
        receiver.notifyClients(Arrays.asList("NSB01"));
        app.runUntil("network standby on", host::isNetStandby, 15000);
        assertEquals(NetStandbyHelper.StandbyAction.NONE, NetStandbyHelper.stateOf(main));
    }

    @Test
    public void entersAndLeavesDemoMode() {
        reachList();
        app.sideMenu("Set Demo Mode");
        // the demo unit instead of the receiver: a model of the app's own, connected (on or off as the process left it)
        app.runUntil("the demo unit", () -> shows("Exit Demo Mode") && shows("Main") && DeviceManager.getInstance()
                .copyVisibleDevices().stream().anyMatch(zone -> zone.getHost().getState() == ConnectionState.ACTIVE), 15000);
        app.runFor(2000);
        for (Zone zone : DeviceManager.getInstance().copyVisibleDevices()) {
            assertTrue(DefaultDevice.isDefaultDevice(zone.getHost().getDevice()));
        }
        app.tap("demo_button");
        app.runUntil("the receiver again", () -> !DeviceManager.getInstance().isStandby() && shows("AV-R100 - Main"), 15000);
        app.runFor(2000);
        assertEquals(ConnectionActivity.class, app.screen().getClass());
        assertFalse(shows("Exit Demo Mode"));
        for (Zone zone : DeviceManager.getInstance().copyVisibleDevices()) {
            assertEquals(receiver.getAddress(), zone.getHost().getDeviceInfo().getIpAddress());
        }
    }
}
