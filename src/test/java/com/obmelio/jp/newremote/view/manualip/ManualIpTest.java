package com.obmelio.jp.newremote.view.manualip;

import static org.junit.Assert.assertEquals;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import receiver.Receiver;

/** Manual IP connection: the receiver stand-in is not found by discovery, the user types its address. */
@RunWith(RobolectricTestRunner.class)
public class ManualIpTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.18");
        AppDriver.answeredSettings("127.0.0.19", "http://127.0.0.19:1/");   // nothing answers the search there
        app = new AppDriver().launch();
        app.runUntilScreen(ConnectionActivity.class, 5000);
        app.sideMenu("Manual Search");
        app.runUntilScreen(ManualIpActivity.class, 2000);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /**
     * Only whole quoted labels count, so a text inside a longer label does not match.
     */
    private boolean shows(String text) {
        return app.describe().contains("\"" + text + "\"");
    }

    @Test
    public void connectsToTheTypedAddress() {
        app.type("ip_address_edit", receiver.getAddress());
        app.tap("connect_button");
        // connected: back on the connection screen, which opens the new receiver's initial settings
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
        // Exactly one device must be known, the typed one, since the search found none.
        assertEquals(1, DeviceManager.getInstance().copyDevices().size());
        // The single device's address must equal the one typed.
        assertEquals(receiver.getAddress(), DeviceManager.getInstance().copyDevices().get(0).getDeviceInfo().getIpAddress());
    }

    @Test
    public void connectsToASecondReceiverBesideTheOneListed() throws Exception {
        // another receiver answers the search: back on the connection screen, it is listed first
        Receiver found = Receiver.start("127.0.0.19", new File("stubs/hosts/receiver/SC-P100.xml"));
        try {
            // Going back leaves the manual screen. The connection screen's search now gets an
            // answer at the second address and opens that receiver's initial settings.
            app.back();
            // Twenty seconds covers a full search round before the found receiver is handled.
            app.runUntilScreen(InitialSettingsActivity.class, 20000);
            app.tap("complete_button");
            app.runUntil("the receiver found", () -> shows("SC-P100"), 15000);
            app.sideMenu("Manual Search");
            app.runUntilScreen(ManualIpActivity.class, 2000);
            app.type("ip_address_edit", receiver.getAddress());
            app.tap("connect_button");
            app.runUntilScreen(InitialSettingsActivity.class, 10000);
            app.tap("complete_button");
            // Both names must be listed and the room button enabled, which means a receiver is
            // connected and can be opened.
            app.runUntil("both receivers listed, connected", () -> shows("SC-P100") && shows("AV-R100 - Main")
                    && app.find("button_room").isEnabled(), 15000);
            app.openRemote();   // the first listed: the typed one
            app.runUntil("its remote", () -> shows("AV-R100 - Main"), 10000);
        } finally {
            found.stop();
        }
    }

    @Test
    public void refusesWhatIsNoAddressAndTellsWhenNothingAnswers() {
        // Each string breaks a different rule of a dotted IPv4 address: three parts only, a part
        // above 255, a letter, an empty part, a four-digit part.
        for (String typed : new String[] {"127.0.0", "127.0.0.256", "127.0.x.1", "127..0.1", "1270.0.0.1"}) {
            app.type("ip_address_edit", typed);
            app.tap("connect_button");
            // One second is enough because the address is refused before any connection is tried.
            app.runUntil("the invalid address message for " + typed, () -> shows("Invalid Ip Address"), 1000);
            // The message is dismissed so the next address can be typed.
            app.pick("OK");
        }
        // This address is well formed, but nothing listens there for a connection, so only the
        // connect error can follow.
        app.type("ip_address_edit", "127.0.0.19");
        app.tap("connect_button");
        app.runUntil("the connect error", () -> shows("Connect Error Title"), 15000);
        app.pick("OK");
        // After the error the app stays on the manual screen rather than going back.
        assertEquals(ManualIpActivity.class, app.screen().getClass());
    }
}
