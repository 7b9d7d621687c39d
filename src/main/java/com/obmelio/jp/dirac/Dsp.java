/*
 * Static helpers that fill or update a Spectrum in native code. Each public method checks some
 * inputs for null in Java, then passes all its arguments unchanged to a private native method of
 * the same shape. The shorter overloads supply a final argument of 0.
 */
package com.obmelio.jp.dirac;

@SuppressWarnings("unused")
public final class Dsp
{
    /**
     * Throws so that even a reflective call cannot create an instance, since only the static
     * methods are meant to be used.
     */
    private Dsp()
    {
        throw new UnsupportedOperationException();
    }

    public static void averageSpectrum(Spectrum spectrum, ImpulseMatrix matrix)
    {
        // Delegates with index 0.
        averageSpectrum(spectrum, matrix, 0);
    }

    public static void averageSpectrum(Spectrum spectrum, ImpulseMatrix matrix, int index)
    {
        // A null matrix fails here with NullPointerException before native code runs; spectrum and
        // index are not checked in Java.
        if (matrix == null)
            throw new NullPointerException();
        nativeAverageSpectrum(spectrum, matrix, index);
    }

    private static native void nativeAverageSpectrum(Spectrum spectrum, ImpulseMatrix matrix, int index);

    public static void effectiveTarget(Spectrum spectrum, Spectrum targetSpectrum, Spectrum measureSpectrum, float deviationSeverity, float minimum)
    {
        // Delegates with a flatRange of 0.
        effectiveTarget(spectrum, targetSpectrum, measureSpectrum, deviationSeverity, minimum, 0);
    }

    public static void effectiveTarget(Spectrum spectrum, Spectrum targetSpectrum, Spectrum measureSpectrum, float deviationSeverity, float minimum, float flatRange)
    {
        // Only the target and measured spectra are checked here; the output spectrum goes to
        // native code as given.
        if (targetSpectrum == null || measureSpectrum == null)
            throw new NullPointerException();
        nativeEffectiveTarget(spectrum, targetSpectrum, measureSpectrum, deviationSeverity, minimum, flatRange);
    }

    private static native void nativeEffectiveTarget(Spectrum spectrum, Spectrum targetSpectrum, Spectrum measureSpectrum, float deviationSeverity, float minimum, float flatRange);

    public static void powerSpectrum(Spectrum spectrum, Impulse impulse)
    {
        // The impulse is checked in Java before the native call.
        if (impulse == null)
            throw new NullPointerException();
        nativePowerSpectrum(spectrum, impulse);
    }

    private static native void nativePowerSpectrum(Spectrum spectrum, Impulse impulse);

    public static void interpolate(Spectrum spectrum, Spectrum interpFreq)
    {
        // The interpolation spectrum is checked in Java before the native call.
        if (interpFreq == null)
            throw new NullPointerException();
        nativeInterpolate(spectrum, interpFreq);
    }

    private static native void nativeInterpolate(Spectrum spectrum, Spectrum interpFreq);
}
