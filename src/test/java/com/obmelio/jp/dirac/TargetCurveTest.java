/*
 * Tests TargetCurve's point order, its spectrum, its modified flag, and how
 * FilterDesign.PowerCorrParams assigns channels to curves. The helper builds a fresh three-point
 * curve and clears its modified flag before attaching an observer that counts calls, so the setup
 * edits are not counted.
 */
package com.obmelio.jp.dirac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The rules of the target curves the filter editor edits and the power correction is designed from. */
public class TargetCurveTest {
    /**
     * Observer calls since the observer was attached. JUnit makes a new instance for each test, so
     * each test starts from 0.
     */
    private int changes;

    private TargetCurve curve(int channels) {
        TargetCurve curve = new TargetCurve(48000);
        // A bitmask in which bit i stands for channel i, as the power correction test shows.
        curve.setChannels(channels);
        curve.setLeftCurtain(40);
        curve.setRightCurtain(20000);
        curve.addPoint(20, 3);
        curve.addPoint(1000, 0);
        curve.addPoint(20000, -3);
        curve.setIsModified(false);
        curve.setObserver(() -> changes++);
        return curve;
    }

    @Test
    public void pointsKeepTheirFrequencyOrder() {
        TargetCurve curve = curve(1);
        // addPoint returns the index where the point lands in frequency order: 100 Hz falls
        // between 20 and 1000.
        assertEquals(1, curve.addPoint(100, 1.5f));
        assertEquals(0, curve.addPoint(10, 4));
        // After two inserts, 22000 Hz comes after 20000 at index 5.
        assertEquals(5, curve.addPoint(22000, -4));
        assertEquals(100f, curve.getPoint(2).frequency(), 0f);
        try {
            curve.addPoint(100.5f, 0);
            fail("a point within 1 Hz of another");
        } catch (IllegalArgumentException expected) {
        }
        try {
            curve.setPoint(2, 2000, 0);
            fail("a point dragged across its neighbour");
        } catch (IllegalArgumentException expected) {
        }
        // The rejected move leaves the point where it was.
        assertEquals(100f, curve.getPoint(2).frequency(), 0f);
    }

    @Test
    public void theTargetSpectrumFollowsTheEdits() {
        TargetCurve curve = curve(1);
        Spectrum before = curve.toSpectrum();
        curve.setPoint(1, 800, 2);
        // toSpectrum returns the same object, which edits update in place.
        assertSame(before, curve.toSpectrum());
        assertEquals(800f, before.frequencies[1], 0f);
        assertEquals(2f, before.power[1], 0f);
        curve.addPoint(5000, -1);
        assertEquals(4, curve.toSpectrum().length);
        assertEquals(5000f, curve.toSpectrum().frequencies[2], 0f);
        curve.deletePoint(2);
        curve.deletePoint(0);
        // After two deletions two points remain, the fewest a curve may keep.
        try {
            curve.deletePoint(0);
            fail("a curve keeps two points");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(2, curve.toSpectrum().length);
    }

    @Test
    public void theModifiedStateChangesOnceUntilReset() {
        TargetCurve curve = curve(1);
        // Setting a curtain to its current value does not mark the curve modified.
        curve.setLeftCurtain(40);
        assertFalse(curve.isModified());
        curve.setPoint(1, 1000, 1);
        curve.setRightCurtain(16000);
        assertTrue(curve.isModified());
        // Two edits give one observer call: only the change into the modified state is reported.
        assertEquals(1, changes);
        curve.setIsModified(false);
        // Clearing the flag is reported too.
        assertEquals(2, changes);
    }

    @Test
    public void powerCorrectionTakesEachChannelFromExactlyOneCurve() {
        TargetCurve fronts = curve(0b011);
        TargetCurve other = curve(0b100);
        other.setLeftCurtain(80);
        // Three channels, each of which must be covered by exactly one curve.
        FilterDesign.PowerCorrParams params =
                FilterDesign.PowerCorrParams.fromTargetCurves(3, new TargetCurve[] {fronts, other});
        assertEquals(40f, params.leftCurtains[1], 0f);
        assertEquals(80f, params.leftCurtains[2], 0f);
        assertSame(fronts.toSpectrum(), params.targets[0]);
        assertSame(other.toSpectrum(), params.targets[2]);
        // The first set misses channel 2, and the second covers channel 1 twice.
        for (TargetCurve[] wrong : new TargetCurve[][] {{fronts}, {fronts, curve(0b110)}}) {
            try {
                FilterDesign.PowerCorrParams.fromTargetCurves(3, wrong);
                fail("channels missing or twice");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
