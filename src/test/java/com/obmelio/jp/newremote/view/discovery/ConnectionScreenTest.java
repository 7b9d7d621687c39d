package com.obmelio.jp.newremote.view.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import receiver.Receiver;
import updateserver.UpdateServer;

/** The connection screen with the receiver stand-in: the app started as the user starts it, past the EULA and consent. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionScreenTest {
    private Receiver receiver;
    private UpdateServer updates;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.16");
        File none = Files.createTempDirectory("no-notices").toFile();
        none.deleteOnExit();
        updates = UpdateServer.start(none, 0);
        SettingsStore settings = SettingsStore.getInstance();
        settings.setDiscoveryAddress(receiver.getAddress());
        settings.setUpdateServerUrl(updates.getUrl());
        settings.setEulaAccepted(true);
        settings.setAnalyticsSettingFinished(true);
        app = new AppDriver().launch();
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
        updates.stop();
    }

    /** The receiver new to the app: its initial settings, then the connection screen lists its main zone. */
    private void reachList() {
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 5000);
        app.runUntil("the receiver's zone", () -> app.describe().contains("#room_name_label \"AV-R100 - Main\""), 5000);
    }

    private boolean shows(String text) {
        return app.describe().contains("\"" + text + "\"");
    }

    @Test
    public void listsTheReceiverAndPowersItsZoneOnAndOffAskingForNetworkStandby() {
        reachList();
        app.runUntil("the power key", () -> app.find("button_power").isEnabled(), 5000);
        app.tap("button_power");
        app.runUntil("power on", () -> "01".equals(receiver.get("PWR")) && shows("BD/DVD"), 3000);

        // off: the receiver would no longer be found in standby, so the app offers network standby first
        app.tap("button_power");
        app.runUntil("the network standby prompt", () -> shows("Net Standby Off Title"), 2000);
        app.pick("Yes");
        app.runUntil("network standby, then power off", () -> "00".equals(receiver.get("PWR")), 3000);
        assertEquals("01", receiver.get("NSB"));
        app.runUntil("the zone shown off", () -> !shows("BD/DVD"), 2000);
    }
}
