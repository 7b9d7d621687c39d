/*
 * Sampled impulse response holding its coefficients, sample rate fs, and start and peak indices.
 * The length constructor allocates a zeroed coefficient array, while the no-argument one leaves
 * coefs null. clone copies the coefficient array, so edits to the copy leave the original
 * untouched.
 */
package com.obmelio.jp.dirac;

public class Impulse {
    public Impulse() {
    }

    public Impulse(int length) {
        this.length = length;
        coefs = new float[length];
    }

    @Override
    public Impulse clone() {
        Impulse other = new Impulse();
        other.length = length;
        other.fs = fs;
        other.startIndex = startIndex;
        other.peakIndex = peakIndex;
        if (coefs != null) {
            other.coefs = coefs.clone();
        }
        else {
            other.coefs = null;
        }
        return other;
    }

    public float[] coefs;
    public int peakIndex;
    public int startIndex;
    public int length;
    public int fs;
}
