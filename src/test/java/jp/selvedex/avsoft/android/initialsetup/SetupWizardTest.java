package jp.selvedex.avsoft.android.initialsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.HeadphoneShadow;
import com.obmelio.jp.newremote.WebPageShadow;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

import receiver.AuxInput;
import receiver.Receiver;
import updateserver.UpdateServer;

/**
 * The setup wizard (WebViewActivity) opened from the connection screen's side menu; the test makes the calls its
 * page's script makes (Robolectric's WebView runs none). The phone's headphone jack is cabled to the receiver
 * stand-in's AUX input.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    /**
     * Directory the update server serves, created once for all tests of the class.
     */
    private static File served;
    private static UpdateServer updates;
    private Receiver receiver;
    private AppDriver app;
    private WebPageShadow page;

    @BeforeClass
    public static void startUpdateServer() throws Exception {
        served = Files.createTempDirectory("updateserver").toFile();
        // Port 0 lets the system pick a free port.
        updates = UpdateServer.start(served, 0);
    }

    @AfterClass
    public static void stopUpdateServer() {
        updates.stop();
    }

    @Before
    public void openWizard() throws Exception {
        // A fresh receiver for each test, stopped in stop.
        receiver = Receiver.start("127.0.0.19");
        AppDriver.answeredSettings(receiver.getAddress(), updates.getUrl());
        // Granted before launch so that the page's hasPermission property reads true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sound played on the headphone output is fed to the receiver's AUX input; the field is
        // static, so stop clears it.
        HeadphoneShadow.cable = new AuxInput(receiver);
        app = new AppDriver().launch();
        // Each runUntil waits up to the given milliseconds for its condition.
        app.runUntilScreen(InitialSettingsActivity.class, 10000);
        app.tap("complete_button");
        app.runUntilScreen(ConnectionActivity.class, 5000);
        app.runUntil("the receiver's zone", () -> app.describe().contains("\"AV-R100 - Main\""), 10000);
        app.sideMenu("Initial Setup");
        // The WebView's shadow records every message the app sent to the page.
        page = (WebPageShadow) Shadow.extract(app.runUntilScreen(WebViewActivity.class, 5000).findViewById(
                com.obmelio.pioneer.pioneerremote.R.id.webView));
    }

    @After
    public void stop() {
        // Clears the static cable so no later test inherits it.
        HeadphoneShadow.cable = null;
        app.finish();
        receiver.stop();
    }

    /** A call of the page, and the app's answer once it has come. */
    private JSONObject call(String command, String args) {
        // bridge returns the call's cbkey; the app's answer reaches the page as "answer <cbkey>",
        // waited for up to 15 seconds.
        String cbkey = app.bridge(command, args);
        app.runUntil("the answer to " + command, () -> page.last("answer " + cbkey) != null, 15000);
        return page.last("answer " + cbkey);
    }

    @Test
    public void sendsTheNetworkToTheNewReceiverAsSoundAndFindsIt() throws Exception {
        assertTrue(call("getProperty", "{\"name\":\"hasPermission\"}").getBoolean("value"));
        // The scan's own answer is ignored; its result comes later as the change:ssidList event.
        call("android.scanAccessPoint", null);
        app.runUntil("the scan", () -> page.last("event change:ssidList") != null, 5000);
        assertEquals("[\"stand-in\",\"Home-5G\"]", call("getProperty", "{\"name\":\"ssidList\"}").getJSONArray("value").toString());
        assertEquals("stand-in", call("getProperty", "{\"name\":\"currentSsid\"}").getString("value"));

        assertFalse(call("aux.isConnected", null).getBoolean("result"));
        // Simulates plugging the cable in, so aux.isConnected turns true.
        app.plug(true);
        assertTrue(call("aux.isConnected", null).getBoolean("result"));
        assertTrue(call("aux.start", null).getBoolean("result"));
        // The network name and password are played as sound over the cable, and the receiver
        // decodes them into AUX.ssid and AUX.password.
        assertTrue(call("aux.directSelectSsid", "{\"ssid\":\"Home-5G\",\"password\":\"secret12\"}").getBoolean("result"));
        assertEquals("Home-5G", receiver.get("AUX.ssid"));
        assertEquals("secret12", receiver.get("AUX.password"));
        assertTrue(call("aux.finish", null).getBoolean("result"));

        assertTrue(call("device.search", null).getBoolean("result"));
        // device.search only starts the search, so getDevice is polled until exists is true.
        app.runUntil("the receiver found", () -> call("device.getDevice", "{\"category\":\"L\"}").optBoolean("exists"), 10000);
        JSONObject found = call("device.getDevice", "{\"category\":\"L\"}").getJSONArray("value").getJSONObject(0);
        assertEquals("Living Room", found.getString("friendlyName"));
        // Addressed by MAC; the receiver's reply arrives as a separate tcp:receive event, not in
        // the answer.
        assertTrue(call("tcp.send", "{\"mac\":\"" + found.getString("macAddress") + "\",\"line\":\"NAIQSTN\"}").getBoolean("result"));
        app.runUntil("the receiver's NAI", () -> page.last("event tcp:receive") != null, 5000);
        assertTrue(page.last("event tcp:receive").getString("value").startsWith("NAI"));
        JSONObject web = call("http.get", "{\"url\":\"http://" + found.getString("ipAddress") + "/\"}");
        assertEquals(200, web.getInt("statusCode"));
        assertTrue(web.getString("entity").contains("AV-R100"));

        // Not waited on through call, since the answer is a screen change to
        // InitialSettingsActivity.
        app.bridge("external.launchScreen", "{\"screen\":\"finish\",\"host\":\"" + found.getString("macAddress") + "\"}");
        app.runUntilScreen(InitialSettingsActivity.class, 5000);
        assertTrue(app.describe().contains("Setup Finished"));
        assertTrue(app.find("continue_button").isShown());
    }

    /** Calls the app can't answer are dropped, and the page's next call is answered. */
    @Test
    public void dropsUnknownAndBrokenCalls() throws Exception {
        String unknown = app.bridge("nosuch.method", null);
        // A JSON array instead of an object; the next line sends truncated JSON; both must be
        // dropped.
        app.go("native:" + Uri.encode("[\"aux.start\"]"));
        app.go("native:" + Uri.encode("{\"command\":\"aux.start\",\"cbkey\":"));
        assertFalse(call("aux.start", null).getBoolean("result")); // no cable plugged
        assertNull(page.last("answer " + unknown));
        // Only the aux.start call got an answer; the unknown and broken calls got none.
        assertEquals(1, page.received().stream().filter(got -> got.startsWith("answer")).count());
        // The bad calls did not close the wizard screen.
        assertTrue(app.screen() instanceof WebViewActivity);
    }
}
