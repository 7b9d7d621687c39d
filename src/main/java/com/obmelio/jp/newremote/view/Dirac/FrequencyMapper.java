/*
 * Converts between pixel positions in a fixed frame and chart values: frequency on a log scale
 * along x, power linearly along y with higher power nearer the top. Logarithms are divided by
 * log10 of Nyquist, which cancels in the ratios. setFrequencyRange and setPowerRange must be
 * called before any mapping.
 */
package com.obmelio.jp.newremote.view.Dirac;

import android.graphics.PointF;
import android.graphics.RectF;

public final class FrequencyMapper {
    private float left, top, width, height;
    private float minFrequency, maxFrequency;
    private double logMinFrequency, logMaxFrequency;
    private float minPower, maxPower;
    private double logNyquist;

    /**
     * Copies the frame's edges and size, so later changes to the RectF are not seen.
     */
    public FrequencyMapper(int sampleRate, RectF frame) {
        double nyquist = sampleRate / 2.0;
        logNyquist = Math.log10(nyquist);
        left = frame.left;
        top = frame.top;
        width = frame.width();
        height = frame.height();
    }

    /** returns a number between minFrequency and maxFrequency */
    public float xToFrequency(float x){
        // The fraction across the width is interpolated between the normalized log bounds,
        // multiplied back by log Nyquist and raised to a power of 10, then clamped to the
        // frequency range.
        float tempX = x - left;
        double position = tempX / width;
        double o = logMinFrequency;
        double f = position * (logMaxFrequency - logMinFrequency) + o;

        f *= logNyquist;
        f = Math.pow(10, f);

        float rval = (float)f;
        rval = Math.min(rval, maxFrequency);
        rval = Math.max(minFrequency, rval);

        return rval;
    }

    /** returns a value between minPower and maxPower */
    public float yToPower(float y) {
        float py = height - (y - top);
        float ratio = py / height;
        float o = minPower;
        float power = ratio * (maxPower - minPower) + o;

        power = Math.min(power, maxPower);
        power = Math.max(minPower, power);
        return power;
    }

    /**
     * Not clamped. For 48000 Hz and range 10..24000, 1000 Hz lands at (3 - 1) / (4.380 - 1), about
     * 59% of the width from the left.
     */
    public float frequencyToX(float frequency){
        double f = frequency;
        f = Math.log10(f);
        f /= logNyquist;

        return (float) (left + width * (f - logMinFrequency) / (logMaxFrequency - logMinFrequency));
    }

    /**
     * Maps maxPower to top and minPower to top + height; with top 0, height 300 and range -20..10,
     * power 0 gives y = 100.
     */
    public float powerToY(float power){
        return top + height - height * (power - minPower) / (maxPower - minPower);
    }

    public void setFrequencyRange(float minFreq, float maxFreq){
        minFrequency = minFreq;
        maxFrequency = maxFreq;
        logMinFrequency = Math.log10(minFreq);
        logMinFrequency /= logNyquist;
        logMaxFrequency = Math.log10(maxFreq);
        logMaxFrequency /= logNyquist;
    }

    public float getMinPower() {
        return minPower;
    }

    public float getMaxPower() {
        return maxPower;
    }

    public void setPowerRange(float min, float max){
        minPower = min;
        maxPower = max;
    }

    public PointF clampToBounds(PointF pt){
        float x = pt.x;
        float y = pt.y;

        x = Math.min(x, left + width);
        x = Math.max(left, x);
        y = Math.min(y, top + height);
        y = Math.max(top, y);
        return new PointF(x, y);
    }
}
