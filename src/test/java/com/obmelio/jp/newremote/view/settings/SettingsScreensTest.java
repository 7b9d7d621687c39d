package com.obmelio.jp.newremote.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.Receiver;

/**
 * The settings screens as the app opens them (the remote screen's side menu, the zone detail's cells, the
 * connection screen's side menu), against the receiver stand-in: zone detail switches, the receiver's name,
 * room image and colour, hidden inputs, icon select, Google Cast settings, the multiroom group, the licences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.41");
        receiver.set("PWR", "01");
        app = new AppDriver();
        app.launchTo(receiver).openRemote();
        // "BD/DVD" among the inputs shows that the selector list has arrived, so the side menu
        // acts on a loaded zone.
        app.runUntil("the inputs", () -> app.describe().contains("\"BD/DVD\""), 10000);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /** The side menu item of the screen shown opens the screen of that type. */
    private <T extends Activity> T menu(String item, Class<T> type) {
        app.sideMenu(item);
        return app.runUntilScreen(type, 10000);
    }

    /** Opens another screen from a cell of the list shown. */
    private <T extends Activity> T open(String cell, Class<T> type) {
        // A cell below the fold has no view to pick until the list is scrolled to it.
        app.scrollTo(cell);
        app.pick(cell);
        return app.runUntilScreen(type, 10000);
    }

    private void reaches(String command, String value) {
        app.runUntil(command + value + " on the receiver", () -> value.equals(receiver.get(command)), 10000);
    }

    private static Zone mainZone() {
        return DeviceManager.getInstance().getActiveDevice();
    }

    @Test
    public void zoneDetailSwitchesNetworkStandbyAndZone2AndRenamesTheReceiver() {
        menu("Zone Detail", ZoneDetailActivity.class);
        app.scrollTo("Net Standby");
        // "Label/id" finds the switch inside the row with that label; a click toggles it, and
        // network standby is expected to reach 01.
        app.find("Net Standby/setting_switch").performClick();
        reaches("NSB", "01");
        app.find("AV-R100 - Zone2/setting_switch").performClick();
        reaches("ZPW", "01");

        open("Friendly Name", FriendlyNameSettingActivity.class);
        app.type("friendly_name_edit", "Den");
        app.tap("set_button");
        reaches("NFN", "Den");
        // Setting the name returns to the zone detail, whose row must then show the new name read
        // back from the receiver.
        app.runUntilScreen(ZoneDetailActivity.class, 10000);
        app.runUntil("the new name", () -> "Den".equals(((TextView) app.find("Friendly Name/data_label")).getText().toString()), 10000);
    }

    @Test
    public void googleCastSettingsAboutPagesAndTheLicences() {
        menu("Zone Detail", ZoneDetailActivity.class);
        open("Google Cast", GoogleCastSettingActivity.class);
        // The current value is read first because the switch toggles it. If usage was allowed, NGU
        // 00 is expected, otherwise 01.
        boolean allowed = mainZone().getHost().getTunerControl().isUsageAllowed();
        app.find("Dev Set SDTitle/setting_switch").performClick();
        reaches("NGU", allowed ? "00" : "01");
        app.pick("Dev Set Pr Link");
        // The link opens outside the app, so the test reads the intent the app sent rather than a
        // page.
        assertEquals("https://support.google.com/googlecast/answer/6076570", last(app).getDataString());
        app.back();

        open("Gen Set a GCTitle", GoogleCastAboutActivity.class);
        app.pick("Gen Set tos Title");
        assertEquals("http://www.google.com/policies/terms/", last(app).getDataString());
        app.back();
        // Two backs close the about and settings screens, and the third goes from the remote to
        // the connection screen, whose side menu holds the licences.
        app.back();
        app.runUntilScreen(MainActivity.class, 10000);
        app.back();
        app.runUntilScreen(ConnectionActivity.class, 10000);

        menu("License Info", LicenseActivity.class);
        String text = ((TextView) app.find("license_label")).getText().toString();
        assertTrue(text, text.contains("Apache License") && text.contains("Version 2.0"));
    }

    /**
     * The image is a 400 × 300 solid blue PNG in a temporary file, handed over as a file URI like
     * a gallery pick.
     */
    private static Uri photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Intent last(AppDriver app) {
        // This is the newest intent sent outside the app; it fails if none has been sent.
        return app.outside().get(app.outside().size() - 1);
    }

    @Test
    public void roomImageAndColourAreSetAndAHiddenInputStaysHiddenAfterARestart() throws IOException {
        menu("Zone Detail", ZoneDetailActivity.class);
        ((ViewGroup) app.find("Color Theme/content_frame")).getChildAt(3).performClick();
        // The click's work is run before the next screen is opened.
        app.settle();
        open("Room Image", ZoneImageSettingsActivity.class);
        ((GridView) app.find("grid_view")).getChildAt(5).performClick();
        app.runUntilScreen(ZoneDetailActivity.class, 10000);
        assertEquals(5, mainZone().getRoomImage());
        assertEquals(3, mainZone().getRoomColor());

        // or a photo from the phone's gallery, trimmed
        ZoneImageSettingsActivity images = open("Room Image", ZoneImageSettingsActivity.class);
        // The permissions are granted on the opened screen's application before the gallery key,
        // which needs them.
        shadowOf(images.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.tap("gallery_button");
        Intent gallery = last(app);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo()));
        app.settle();
        app.runUntilScreen(ZoneImageEditActivity.class, 10000);
        // The choose key is enabled only once the photo has loaded for trimming.
        app.runUntil("the photo", () -> app.find("chose_button").isEnabled(), 10000);
        app.tap("chose_button");
        app.runUntilScreen(ZoneDetailActivity.class, 10000);
        // A trimmed photo sets the room image to 0x7F instead of a grid index.
        assertEquals(0x7F, mainZone().getRoomImage());

        open("Input Net", CellReorderActivity.class);
        // Clearing the visible check hides the input; the remote must then no longer list it.
        app.tap("GAME/visible_check");
        assertFalse(app.find("GAME/visible_check").isSelected());

        app.back();
        app.back();
        app.runUntilScreen(MainActivity.class, 10000);
        assertFalse(app.describe().contains("\"GAME\""));

        // the user leaves the app; the next start reconnects to the receiver and keeps the zone's settings
        app.restart();
        app.runUntilScreen(MainActivity.class, 10000);
        app.runUntil("the inputs", () -> app.describe().contains("\"BD/DVD\""), 10000);
        assertFalse(app.describe().contains("\"GAME\""));
    }

    @Test
    public void anInputsIconIsPickedOnTheReorderScreenAndKeptAfterARestart() {
        menu("Zone Detail", ZoneDetailActivity.class);
        open("Input Net", CellReorderActivity.class);
        app.tap("GAME/selector_icon_button");
        IconSelectActivity select = app.runUntilScreen(IconSelectActivity.class, 10000);
        // The icon screen is opened with the input's current icon id.
        assertEquals("game", select.getIntent().getStringExtra("com.obmelio.jp.newremote.extra.currentIconId"));
        GridView grid = (GridView) app.find("gridView");
        // The waits last until at least three icons are drawn, because the third one, index 2, is
        // clicked.
        app.runUntil("the icons", () -> grid.getChildCount() > 2, 10000);
        grid.performItemClick(grid.getChildAt(2), 2, 2); // "bd_dvd"
        app.settle();
        app.runUntilScreen(CellReorderActivity.class, 10000);
        // the icon the reorder screen and the remote draw for the input (the app has no icon images to compare)
        assertEquals("bd_dvd", mainZone().getSelectors().findDevice(ConnectionType.GAME).getIcon().getName());

        app.back();
        app.back();
        app.restart();
        app.runUntilScreen(MainActivity.class, 10000);
        app.runUntil("the inputs", () -> app.describe().contains("\"GAME\""), 10000);
        assertEquals("bd_dvd", mainZone().getSelectors().findDevice(ConnectionType.GAME).getIcon().getName());
    }

    @Test
    public void aNetworkServiceHiddenOnTheReorderScreenLeavesOneThisDeviceAfterARestart() {
        menu("Zone Detail", ZoneDetailActivity.class);
        open("Input Net", CellReorderActivity.class);
        // The net tab lists the network services instead of the inputs.
        app.pick("Input Tab Net");
        app.tap("Music Server/visible_check");
        app.back();
        app.back();
        app.runUntilScreen(MainActivity.class, 10000);
        app.restart();
        app.runUntilScreen(MainActivity.class, 10000);
        app.runUntil("the services", () -> app.describe().contains("\"Play Queue\""), 10000);
        String shown = app.describe();
        assertFalse(shown, shown.contains("\"Music Server\""));
        // Splitting on the quoted prefix gives one more piece than there are occurrences, so one
        // This Device label splits into two pieces and the count is 1.
        assertEquals(shown, 1, shown.split("\"This Device").length - 1);
    }

    @Test
    public void multiroomGroupOfTheReceiversZonesIsMadeAndUndone() {
        menu("Multiroom Settings", GroupEditActivity.class);
        // Touching zone 2 adds it to a group led by the main zone.
        app.touch("AV-R100 - Zone2");
        app.runUntil("zone 2 a slave on the receiver", () -> String.valueOf(receiver.get("MDI2")).startsWith("SLAVE,"), 10000);
        // The group id is the second comma field of zone 2's SLAVE value, and the main zone must
        // be MASTER of the same group.
        String group = receiver.get("MDI2").split(",")[1];
        assertEquals("MASTER," + group + ",ST", receiver.get("MDI1"));
        app.runUntil("the zone checked", () -> app.find("src_list/check_button").isSelected(), 10000);

        // The master channel key changes the main zone's channel from ST to FL in the same group.
        app.tap("master_ch_icon");
        reaches("MDI1", "MASTER," + group + ",FL");

        // A second touch takes zone 2 out of the group, which leaves both zones NEUTRAL.
        app.touch("AV-R100 - Zone2");
        reaches("MDI2", "NEUTRAL,0,ST");
        // Only the prefix is checked, since the main zone's channel field is left open.
        assertTrue(receiver.get("MDI1").startsWith("NEUTRAL,0,"));
        app.runUntil("the zone unchecked", () -> !app.find("src_list/check_button").isSelected(), 10000);
    }
}
