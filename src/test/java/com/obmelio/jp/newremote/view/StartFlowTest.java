package com.obmelio.jp.newremote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import receiver.Receiver;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private Receiver receiver;
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        receiver = Receiver.start("127.0.0.3");
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
        app = new AppDriver().launch();
        app.runFor(1000);
    }

    @After
    public void stopApp() {
        app.finish();
        receiver.stop();
    }

    @Test
    public void firstStartLeadsThroughEulaAndConsentToTheNewReceiversSettings() {
        assertEquals(EulaActivity.class, app.screen().getClass());
        assertFalse(app.find("start_button").isEnabled());

        app.tap("accept_check_box");
        app.tap("start_button");
        app.runFor(1000);
        assertTrue(SettingsStore.getInstance().isEulaAccepted());
        assertEquals(AnalyticsActivity.class, app.screen().getClass());

        app.tap("deny_button");
        app.runFor(3000);
        assertTrue(SettingsStore.getInstance().isAnalyticsSettingFinished());
        assertFalse(SettingsStore.getInstance().isAnalyticsCollectEnabled());
        // the connection screen finds the stand-in receiver, new to the app: its initial settings come up
        assertEquals(InitialSettingsActivity.class, app.screen().getClass());
    }

    @Test
    public void privacySwitchSavesTheChoice() {
        app.tap("accept_check_box");
        app.tap("start_button");
        app.runFor(1000);
        app.tap("allow_button");
        app.runFor(1000);
        assertTrue(SettingsStore.getInstance().isAnalyticsCollectEnabled());

        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                PrivacySettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        CustomSwitch setting = (CustomSwitch) app.find("setting_switch");
        assertTrue(setting.isChecked());

        app.tap("setting_switch");
        assertFalse(setting.isChecked());
        assertFalse(SettingsStore.getInstance().isAnalyticsCollectEnabled());
    }
}
