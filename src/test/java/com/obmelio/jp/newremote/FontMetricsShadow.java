package com.obmelio.jp.newremote;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's paint (legacy graphics, the only mode it has on Linux arm64) answers the int font metrics with
 * fixed values but leaves the float ones at zero, so a view that sizes a bitmap to its text line (the players'
 * ScrollLabel) would make a bitmap of height 0 and fail. This gives the float metrics the same fixed values.
 * Registered for every test in robolectric.properties (one config, one sandbox).
 */
@Implements(Paint.class)
public class FontMetricsShadow extends ShadowPaint {

    /**
     * The float metrics get the int values Robolectric already answers, so a line height computed
     * from them is never 0.
     */
    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        Paint.FontMetricsInt whole = new Paint.FontMetricsInt();
        // Its return value, the line spacing, becomes the float spacing returned below.
        int spacing = nGetFontMetricsInt(0, whole);
        // A null argument asks only for the spacing, which Paint.getFontMetrics allows.
        if (metrics != null) {
            metrics.top = whole.top;
            metrics.ascent = whole.ascent;
            metrics.descent = whole.descent;
            metrics.bottom = whole.bottom;
            metrics.leading = whole.leading;
        }
        return spacing;
    }
}
