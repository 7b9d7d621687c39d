package com.obmelio.jp.newremote.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.ServerRegistry;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.discovery.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The tuner's frequency and preset rules: band edges and steps per region, tuning within the band, the preset list. */
@RunWith(RobolectricTestRunner.class)
public class TunerRulesTest {

    /** The receiver connection of a model (its NRI), keeping what the tuner code sends instead of sending it. */
    static class Remote extends RemoteController {
        /**
         * Each command as type name plus value, e.g. "TUN10790", in the order sent.
         */
        final List<String> sent = new ArrayList<>();

        /**
         * applyDeviceInfo is private: calling it by reflection sets up the model's info without
         * any receiver answering NRI.
         */
        Remote(String nri) throws Exception {
            super(new Device());
            // as on the NRI answer: the model's zones, tuner ranges and preset list
            Method apply = RemoteController.class.getDeclaredMethod("applyDeviceInfo", DeviceBrands.class);
            apply.setAccessible(true);
            apply.invoke(this, DeviceBrands.create(new Device(), nri));
        }

        @Override
        public void sendCommandWithValue(MessageType type, String value) {
            sent.add(type + value);
        }

        @Override
        public void queryCommand(MessageType type) {
            sent.add(type + Message.QUERY);
        }
    }

    /**
     * The NRI text the registry holds for the AV-R100, the model the other cases derive from.
     */
    private static final String MODEL = ServerRegistry.getInstance().lookupCode("AV-R100");

    /** The shipped model without its tuner entries, in another region. */
    private static Remote withoutTunerEntries(String region) throws Exception {
        // Drops every self-closing tuner element and swaps the region, so edges and steps fall
        // back to the region's. The swap only takes effect while the model text reads
        // region="NORTH_AMERICA".
        return new Remote(MODEL.replaceAll("<tuner [^>]*/>", "").replace("region=\"NORTH_AMERICA\"", "region=\"" + region + "\""));
    }

    private static void assertBounds(int low, int high, FrequencyRange.Bounds bounds) {
        assertEquals(low, bounds.getLow());
        assertEquals(high, bounds.getHigh());
    }

    /**
     * Applies an STN FS answer with the given three-digit step to the remote's own range object,
     * so the change stays for later reads of that remote.
     */
    private static FrequencyRange answerStep(Remote remote, String step) {
        FrequencyRange range = remote.getToneSettings();
        range.applyResponse(Message.parse('1', "STNRFS" + step).getParameters());
        return range;
    }

    @Test
    public void bandEdgesAndStepsComeFromTheModelElseFromTheRegion() throws Exception {
        FrequencyRange model = new Remote(MODEL).getToneSettings();
        assertBounds(87500, 107900, model.getBounds(TunerBand.FM));
        assertBounds(530, 1710, model.getBounds(TunerBand.AM));
        assertEquals(200, model.getFmStep());
        assertEquals(10, model.getAmStep());

        FrequencyRange japan = withoutTunerEntries("JAPAN").getToneSettings();
        assertBounds(76000, 90000, japan.getBounds(TunerBand.FM));
        assertBounds(522, 1629, japan.getBounds(TunerBand.AM));     // 9 kHz steps
        assertEquals(100, japan.getFmStep());

        // North America: 50 kHz FM, 1 kHz AM until the receiver tells its step (STN FS): 010 = 200 kHz FM, 009 = 100 kHz
        Remote america = withoutTunerEntries("NORTH_AMERICA");
        assertBounds(87500, 108000, america.getToneSettings().getBounds(TunerBand.FM));
        assertBounds(522, 1710, america.getToneSettings().getBounds(TunerBand.AM));
        assertEquals(50, america.getToneSettings().getFmStep());
        assertEquals(200, answerStep(america, "010").getFmStep());
        assertEquals(100, answerStep(america, "009").getFmStep());
        // The FS answer changes only the FM step here; AM stays at 1 kHz.
        assertEquals(1, america.getToneSettings().getAmStep());
        // Europe/Asia: the step answer is the AM step, which moves the AM band's edges
        Remote europe = withoutTunerEntries("EU_or_ASIA");
        // These answers run in order on one remote, so each line sees the edges the previous
        // answer left.
        assertBounds(530, 1710, answerStep(europe, "010").getBounds(TunerBand.AM));
        assertBounds(522, 1611, answerStep(europe, "009").getBounds(TunerBand.AM));
        assertBounds(522, 1611, answerStep(europe, "100").getBounds(TunerBand.AM));   // another step: kept
        assertEquals(50, europe.getToneSettings().getFmStep());
    }

    @Test
    public void tuningStaysWithinTheBandAndShowsTheStepsDecimals() throws Exception {
        Remote remote = new Remote(MODEL);
        TunerController tuner = remote.getZoneById(Zone.MAIN).getTunerController();
        // 120000 is above the 107900 top edge and is clamped to it (TUN10790); 87400 is raised to
        // 87500, AM 520 to 530.
        tuner.setFrequency(TunerBand.FM, 120000);
        tuner.setFrequency(TunerBand.FM, 87400);
        tuner.setFrequency(TunerBand.AM, 520);
        // the FM input is chosen first; FM goes in 10 kHz, AM in kHz
        assertEquals(List.of("SLI24", "TUN10790", "SLI24", "TUN08750", "SLI25", "TUN00530"), remote.sent);
        assertEquals("87.5", tuner.formatFrequency(TunerBand.FM, 87500));    // 200 kHz steps: one decimal
        assertEquals("1710", tuner.formatFrequency(TunerBand.AM, 1710));
        TunerController fine = withoutTunerEntries("NORTH_AMERICA").getZoneById(Zone.MAIN).getTunerController();
        assertEquals("87.55", fine.formatFrequency(TunerBand.FM, 87550));   // 50 kHz steps: two
    }

    @Test
    public void presetListTakesTheReceiversPresetsWithinItsSlotsAndBandsAndScansTheMissingOnes() throws Exception {
        Remote remote = new Remote(MODEL);
        PresetList presets = remote.getPresetList();
        // 40 slots; getPresetAt takes a 0-based index, so index 3 is preset 4 (PS004).
        assertEquals(40, presets.getPresetCount());
        assertEquals("FM 101.1", presets.getPresetAt(1).getName());       // the model's presets 1-3
        // Index 3 is preset 4, past the model's three presets.
        assertNull(presets.getPresetAt(3));

        presets.onPresetListUpdate(Message.parse('1', "SPSRPS004,BDFM ,FQ098100,NMJazz"));
        assertEquals("Jazz", presets.getPresetAt(3).getName());
        presets.onPresetListUpdate(Message.parse('1', "SPSRPS005"));        // an empty slot
        assertEquals("", presets.getPresetAt(4).getName());
        presets.onPresetListUpdate(Message.parse('1', "SPSRPS006,BDFM ,FQ120000,NMOut"));   // above the band
        presets.onPresetListUpdate(Message.parse('1', "SPSRPS006,BDFM ,FQ098100"));         // no name
        presets.onPresetListUpdate(Message.parse('1', "SPSRPS041,BDFM ,FQ098100,NMLate"));  // no such slot
        presets.onPresetListUpdate(Message.parse('1', "SPSRPSx06,BDAM ,FQ001000,NMBad"));
        // None of the refused answers (above the band, no name, slot 41 past the 40, a non-numeric
        // slot) filled preset 6.
        assertNull(presets.getPresetAt(5));

        // the scan asks for the first slot not yet known (1-5 are), then the next once it is answered
        presets.startScan();
        // The scan sends from a wall-clock timer, so the request is waited for rather than checked
        // at once.
        waitFor(() -> remote.sent.contains("SPSCQSTNPS006"));
        presets.onPresetListUpdate(Message.parse('1', "SPSRPS006,BDAM ,FQ001000,NMTalk"));
        assertEquals("Talk", presets.getPresetAt(5).getName());
        // The next request goes out on the answer itself, with no further wait.
        assertTrue(remote.sent.contains("SPSCQSTNPS007"));
        // Stopped so its timer does not keep posting after the test.
        presets.stopScan();
    }

    /** The scan's timer runs on the wall clock and posts to the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 40 rounds of 50 ms, about two seconds.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
