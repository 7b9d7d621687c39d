/*
 * Holds a gain range and step size and snaps values onto it.
 */
package com.obmelio.jp.dirac;

public class DiracGainInfo {
    public double minValue;
    public double maxValue;
    public double stepSize;

    public double clip(double value) {
        // Rounds half away from zero to a step, then clamps: with step 0.5, 1.3 gives 1.5 and -1.3
        // gives -1.5.
        double offset = value >= 0 ? stepSize / 2 : -stepSize / 2;
        double offsetValue = value + offset;
        double newValue = ((int)(offsetValue/ stepSize)) * stepSize;
        return Math.max(minValue, Math.min(newValue, maxValue));
    }
}
