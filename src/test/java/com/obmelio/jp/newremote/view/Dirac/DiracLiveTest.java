package com.obmelio.jp.newremote.view.Dirac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.dirac.DiracDevice;
import com.obmelio.jp.dirac.DiracSession;
import com.obmelio.jp.dirac.SlotInfo;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.AppDriver;
import com.obmelio.jp.newremote.view.Dirac.filterdesign.FilterDesignActivity;
import com.obmelio.jp.newremote.view.Dirac.measurement.MeasurementActivity;
import com.obmelio.jp.newremote.view.PrivacySettingActivity;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.Receiver;

/**
 * Dirac Live against the receiver stand-in and the Dirac engine stand-in (libonkdirac), the screens
 * opened as the app opens them: the side drawer's Dirac Live item (the receiver is asked for its Dirac screen), the
 * remote screen or the connection screen when the receiver shows that screen, the side drawer's manual adjust item.
 */
@RunWith(RobolectricTestRunner.class)
public class DiracLiveTest {
    private Receiver receiver;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        receiver = Receiver.start("127.0.0.15");
        receiver.set("PWR", "01");
        app = new AppDriver();
        // the privacy policies are accepted on the way when a test before this one left them unaccepted in the
        // app's state of this receiver model
        app.launchTo(receiver);
    }

    @After
    public void stop() {
        app.finish();
        receiver.stop();
    }

    /**
     * app.find throws IllegalArgumentException for an id that is not there; that counts as not
     * shown.
     */
    private boolean shows(String id) {
        try {
            return app.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** From the start screen through the speaker check and the Dirac login to the listening points, then levels. */
    private void startMeasurement() {
        // Waits for the button to be enabled as well as shown, since it can be shown disabled.
        app.runUntil("measurement start", () -> shows("next_button") && app.find("next_button").isEnabled(), 5000);
        app.tap("next_button");
        app.runUntil("speaker check", () -> shows("config") && app.find("next_button").isEnabled(), 5000);
        assertEquals("5.1ch", text("config"));
        app.tap("next_button");
    }

    private void calibrateLevels() {
        app.runUntil("listening point choice", () -> shows("simple_button"), 5000);
        app.tap("simple_button");
        app.runUntil("level calibration", () -> shows("start_button"), 3000);
        app.tap("start_button");
        app.runUntil("measuring step", () -> shows("measurement_point_view"), 30000);
    }

    private void measurePoint() {
        app.tap("next_button");
        app.runUntil("the point measured", () -> !shows("progress_frame") && shows("next_button"), 10000);
    }

    /** What the engine's receiver holds in its filter slots (read through the engine, as the app reads them). */
    private SlotInfo[] slots() {
        // Filled from the engine's callbacks; the runUntil below runs the app until they deliver
        // the slots.
        AtomicReference<SlotInfo[]> slots = new AtomicReference<>();
        DiracSession session = new DiracSession();
        // Connect, read, disconnect and destroy run nested in callbacks, each only after the one
        // before it reports back.
        session.create(null, (r, d) -> {
            DiracDevice device = new DiracDevice(session);
            device.connect(receiver.getAddress(), Receiver.PORT, (r2, d2) -> {
                device.updateDeviceInfo();
                slots.set(device.getAllSlotInfo());
                device.disconnect((r3, d3) -> session.destroy());
            });
        });
        app.runUntil("slot information", () -> slots.get() != null, 5000);
        return slots.get();
    }

    /**
     * Reads a private field of the filter editor view by reflection; the names must match the
     * view's own fields.
     */
    private Object editorField(String name) throws ReflectiveOperationException {
        View editor = app.find("filter_editor");
        Field field = editor.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(editor);
    }

    /** The 1 kHz point of the target curve shown in the filter editor. */
    private TargetCurve.Point targetPoint() throws ReflectiveOperationException {
        TargetCurve curve = (TargetCurve) editorField("targetCurve");
        int point = 0;
        // The first point from 999 Hz up counts as the 1 kHz point, so a frequency stored just
        // under 1000 still matches.
        while (curve.getPoint(point).frequency() < 999) {
            point++;
        }
        return curve.getPoint(point);
    }

    /** Drags the 1 kHz point of the shown target curve up by the given pixels, as a finger does. */
    private void dragTargetPoint(float pixels) throws ReflectiveOperationException {
        FrequencyMapper mapper = ((DiracGraph) editorField("graph")).getMapper();
        // Screen position comes from the graph's own mapping, so the drag lands on the point at
        // any view size.
        float x = mapper.frequencyToX(targetPoint().frequency());
        float y = mapper.powerToY(targetPoint().power());
        View editor = app.find("filter_editor");
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up on screen is a smaller y, so y - pixels raises the point's power, as the later edited
        // > measured check expects.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - pixels, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - pixels, 0));
        app.settle();
    }

    private void chooseSlot(int index) {
        // Waits until all three slot rows are laid out, since performItemClick takes the row view
        // at that index.
        app.runUntil("slot choice", () -> shows("slot_list") && ((ListView) app.find("slot_list")).getChildCount() == 3,
                10000);
        ListView list = (ListView) app.find("slot_list");
        // Index 1 is the second slot, reported later as "Slot 2".
        list.performItemClick(list.getChildAt(index), index, index);
        app.tap("next_button");
        // the editor recalculates the chosen slot's filter first
        app.runUntil("target curve editor", () -> shows("filter_editor") && !shows("progress_frame")
                && app.find("send_avr_button").isEnabled(), 10000);
    }

    @Test
    public void measurementRunsToItsEndThenAFilterDesignedFromItGoesToTheChosenSlot() throws Exception {
        app.openRemote();
        app.sideMenu("Dirac Live");
        // the remote screen reads the receiver's state first: the command follows those queries
        app.runUntil("the receiver's Dirac screen", () -> receiver.get("DUS").startsWith("DRMM"), 10000);
        app.runUntilScreen(MeasurementActivity.class, 3000);
        startMeasurement();
        calibrateLevels();
        assertEquals("Quick Mesure (1/3)", text("style"));
        for (int measured = 0; measured < 3; measured++) {
            measurePoint();
        }
        assertEquals("Next", text("next_button_text"));
        app.tap("next_button");
        app.runUntil("measurement result", () -> shows("result_list"), 15000);
        // Six rows for the channels of the 5.1 layout plus two more.
        assertEquals(2 + 6, ((ListView) app.find("result_list")).getAdapter().getCount());
        app.tap("config_button");
        app.runUntil("measurement complete", () -> receiver.get("DUS").startsWith("DRCM"), 20000);
        assertEquals("211", receiver.get("DSS"));
        SlotInfo[] exported = slots();
        assertEquals(3, exported.length);
        // All three slots hold the same filter and timestamp from the measurement's export.
        assertNotEquals("", exported[0].filterId);
        for (SlotInfo slot : exported) {
            assertEquals(exported[0].filterId, slot.filterId);
            assertEquals(exported[0].timestamp, slot.timestamp);
        }
        // the receiver leaves its completed screen: one measurement screen closes, back to the remote
        app.runUntilScreen(MainActivity.class, 6000);

        app.sideMenu("Manual Adjust");
        app.runUntilScreen(FilterDesignActivity.class, 3000);
        chooseSlot(1);
        float measured = targetPoint().power();
        dragTargetPoint(40);
        // After an edit the filter must be recalculated before it can be sent.
        assertTrue(app.find("refresh_button").isEnabled());
        assertFalse(app.find("send_avr_button").isEnabled());
        app.tap("refresh_button");
        app.runUntil("filter recalculated", () -> !shows("progress_frame") && app.find("send_avr_button").isEnabled(),
                10000);
        float edited = targetPoint().power();
        assertTrue(edited > measured);
        app.tap("send_avr_button");
        app.runUntil("filter sent", () -> shows("apply_text"), 10000);
        assertEquals("The filter was applied to Slot 2.", text("apply_text"));
        app.tap("setting_switch");
        app.runUntil("slot 2 selected", () -> "121".equals(receiver.get("DSS")), 5000);
        app.tap("complete_button");
        app.runUntilScreen(MainActivity.class, 5000);
        SlotInfo[] slots = slots();
        // Slot 1 keeps the exported filter; slot 2 has a new one but still the measurement's
        // timestamp.
        assertEquals(exported[0].filterId, slots[0].filterId);
        assertNotEquals(exported[1].filterId, slots[1].filterId);
        assertEquals(exported[1].timestamp, slots[1].timestamp);

        // each slot keeps the curves it was sent with: slot 2 the edited one, slot 1 the measurement's
        app.sideMenu("Manual Adjust");
        app.runUntilScreen(FilterDesignActivity.class, 3000);
        chooseSlot(1);
        // The reopened editor shows slot 2's edited curve, already calculated, so refresh stays
        // disabled.
        assertEquals(edited, targetPoint().power(), 0.01f);
        assertFalse(app.find("refresh_button").isEnabled());
        app.tap("menu_button");
        app.pick("Load Slot 1");
        // Loading slot 1 brings back the measured curve, which differs from what slot 2 holds, so
        // refresh is enabled again.
        assertEquals(measured, targetPoint().power(), 0.01f);
        assertTrue(app.find("refresh_button").isEnabled());

        // left at once after an edit (paused and destroyed together, the filter saved as the device disconnects):
        // the saved filter design opens again, no error
        dragTargetPoint(40);
        app.back();
        app.runUntilScreen(MainActivity.class, 5000);
        // Gives the disconnect and the save time to finish before the editor opens again.
        app.runFor(1000);
        app.sideMenu("Manual Adjust");
        app.runUntilScreen(FilterDesignActivity.class, 3000);
        // The check is that the slot list and the editor come up again after the quick exit.
        chooseSlot(1);
    }

    @Test
    public void interruptedMeasurementResumesAtItsNextPoint() {
        app.openRemote();
        // the measurement started on the receiver itself: the remote screen follows its Dirac screen
        receiver.set("DUS", "DRMM1");
        // The app learns of the new screen from this pushed message.
        receiver.notifyClients(List.of("DUSDRMM1"));
        app.runUntilScreen(MeasurementActivity.class, 3000);
        startMeasurement();
        calibrateLevels();
        measurePoint();
        assertEquals("Quick Mesure (2/3)", text("style"));

        // another screen comes to the front: the measurement is saved and starts over
        app.screen().startActivity(new Intent(app.screen(), PrivacySettingActivity.class));
        app.settle();
        app.runFor(500);
        app.back();
        startMeasurement();
        // Resume continues at point 2 of 3, where the measurement was left.
        app.runUntil("resume choice", () -> shows("resume_button"), 10000);
        app.tap("resume_button");
        app.runUntil("measuring step", () -> shows("measurement_point_view"), 10000);
        assertEquals("Quick Mesure (2/3)", text("style"));

        // the receiver leaves its Dirac screen: the measurement ends
        receiver.set("DUS", "NM--1");
        receiver.notifyClients(List.of("DUSNM--1"));
        app.runUntilScreen(MainActivity.class, 3000);
    }

    @Test
    public void cancelledOrMissingMeasurementEndsItsScreen() {
        // the receiver shows its Dirac screen: picking its zone opens the measurement instead of the remote
        receiver.set("DUS", "DRMM1");
        receiver.notifyClients(List.of("DUSDRMM1"));
        // Lets the app take in the push before the zone is picked.
        app.runFor(200);
        app.tap("button_room");
        app.runUntilScreen(MeasurementActivity.class, 3000);
        app.runUntil("measurement start", () -> shows("next_button"), 3000);
        app.tap("delete_button");
        app.pick("Yes");
        app.runUntil("receiver's cancelled screen", () -> receiver.get("DUS").startsWith("DRCA"), 3000);
        app.runUntil("cancelled screen", () -> app.describe().contains("The measurement was cancelled."), 3000);
        // The screen may close to the connection screen rather than the remote, so the next step
        // handles both.
        app.runUntil("the measurement screen closed", () -> !(app.screen() instanceof MeasurementActivity), 6000);

        // nothing measured: the filter design asks for a measurement and closes
        if (app.screen() instanceof ConnectionActivity) {
            app.runUntil("the receiver's zone", () -> shows("button_room") && app.find("button_room").isEnabled(), 5000);
            app.openRemote();
        }
        app.sideMenu("Manual Adjust");
        app.runUntilScreen(FilterDesignActivity.class, 3000);
        app.runUntil("note to measure first", () -> app.describe().contains("Note Message 1"), 5000);
        app.pick("OK");
        app.runUntilScreen(MainActivity.class, 5000);
    }
}
