/*
 * Runs a demo unit with no receiver on the network. Setting the manager to standby makes the
 * shipped model appear as a visible, active zone. Its volume and power commands are answered
 * inside the app, and the zone follows those answers.
 */
package com.obmelio.jp.newremote.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.Zone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Demo mode: the shipped model as a unit inside the app, answered by DeviceController. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    /**
     * Standby is turned off and the manager is paused, so the demo unit is not left running in the
     * singleton manager for later tests.
     */
    @After
    public void leaveDemo() {
        DeviceManager.getInstance().setStandby(false);
        DeviceManager.getInstance().pause();
    }

    /**
     * Runs the main looper for up to 300 rounds of 50 ms each and sleeps 10 ms between rounds so
     * that work on other threads can go on, then asserts the condition.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void demoUnitAnswersTheZonesCommands() throws Exception {
        ((RemoteApplication) RuntimeEnvironment.getApplication()).initSession();
        DeviceManager manager = DeviceManager.getInstance();
        // Standby is what brings in the demo unit: no receiver address is set in this test.
        manager.setStandby(true);
        await(() -> !manager.copyVisibleDevices().isEmpty()
                && manager.copyVisibleDevices().get(0).getHost().getState() == RemoteConnection.ConnectionState.ACTIVE);
        Zone main = manager.copyVisibleDevices().get(0);
        // The demo is already powered on, so the power-off at the end makes a real change of
        // state.
        assertEquals("AV-R100", main.getHost().getDeviceInfo().getModelName());
        assertTrue(main.isPowerOn());

        main.sendVolumeChange(0x15);
        await(() -> main.getVolumeLevel() == 0x15);
        main.sendPower(false);
        await(() -> !main.isPowerOn());
    }
}
