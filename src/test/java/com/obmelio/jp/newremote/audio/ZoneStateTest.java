package com.obmelio.jp.newremote.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import receiver.Receiver;

/** The app connects to the receiver it finds, builds its zones from the NRI and follows the receiver's state. */
@RunWith(RobolectricTestRunner.class)
public class ZoneStateTest {
    private Receiver receiver;

    @Before
    public void startReceiver() throws Exception {
        AppDriver.newProcess();   // a new process of the app: the last test's device manager is gone
        // the phone is on the receiver's Wi-Fi
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        receiver = Receiver.start("127.0.0.6");
        // Discovery is given the receiver's address rather than left to find one on its own.
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
    }

    @After
    public void stop() {
        // The app's connection is paused before its peer goes away.
        DeviceManager.getInstance().pause();
        receiver.stop();
    }

    /**
     * Polls up to 1000 rounds. Each round runs 50 ms of main-looper time and sleeps 10 ms of real
     * time, so work on other threads can move on. That is at most about 10 s of real sleep, after
     * which the test fails if the condition still does not hold.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainZoneFollowsPowerVolumeAndInput() throws Exception {
        ((RemoteApplication) RuntimeEnvironment.getApplication()).initSession();
        DeviceManager manager = DeviceManager.getInstance();
        await(() -> !manager.copyDevices().isEmpty()
                && manager.copyDevices().get(0).getState() == RemoteConnection.ConnectionState.ACTIVE);
        RemoteController remote = manager.copyDevices().get(0);
        assertEquals(2, remote.getZones().size());
        assertEquals("Zone2", remote.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.ZONE2).getZoneInfo().getName());
        // a receiver new to the app is listed for its initial settings until its zones' settings are saved
        assertEquals(1, manager.getActiveReadyDevices().size());
        remote.saveAll();
        assertTrue(manager.getActiveReadyDevices().isEmpty());
        // zone 2 shows in the device list once the user enables it
        assertEquals(1, manager.copyVisibleDevices().size());
        Zone main = manager.copyVisibleDevices().get(0);
        assertEquals(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN, main.getZoneId());
        await(() -> main.getSelectorType() == ConnectionType.BD_DVD);
        assertFalse(main.isPowerOn());

        // the receiver is switched on at its front panel: the app asks for the rest of its state
        receiver.set("PWR", "01");
        // MVL is set but not notified, so the volume reaches the zone only through the app's query
        // after PWR01.
        receiver.set("MVL", "3A");
        receiver.notifyClients(Arrays.asList("PWR01"));
        // The receiver's hex text "3A" is 0x3A, that is 58.
        await(() -> main.isPowerOn() && main.getVolumeLevel() == 0x3A);
        receiver.set("SLI", "2B");
        receiver.notifyClients(Arrays.asList("SLI2B"));
        await(() -> main.getSelectorType() == ConnectionType.NETWORK);

        // commands of the zone reach the receiver, whose answer the zone follows
        main.sendVolumeChange(0x20);
        await(() -> main.getVolumeLevel() == 0x20);
        assertEquals("20", receiver.get("MVL"));
    }
}
