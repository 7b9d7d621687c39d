/*
 * Power values paired with frequencies, both of length n, at sample rate fs. clone copies both
 * arrays and keeps any null ones as null.
 */
package com.obmelio.jp.dirac;

public class Spectrum {
    public Spectrum() {
    }

    public Spectrum(int fs, int n) {
        this.fs = fs;
        length = n;
        frequencies = new float[length];
        power = new float[length];
    }

    @Override
    public Spectrum clone() {
        Spectrum other = new Spectrum();
        other.fs = fs;
        other.length = length;
        other.frequencies = frequencies != null ? frequencies.clone() : null;
        other.power = power != null ? power.clone() : null;
        return other;
    }

    public float[] frequencies;
    public float[] power;
    public int length;
    public int fs;
}
