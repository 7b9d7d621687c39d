/*
 * Draws a Dirac frequency-response chart onto an Android Canvas: a log-spaced frequency grid, a
 * power grid, shaded curtains outside a band, measured spectra, target-curve points, labels and a
 * crosshair. layout must run before any draw call, since it builds plotRect and the
 * FrequencyMapper that every draw method uses to turn frequency and power into pixels. Grid,
 * label, shade and axis colours are kept as resource ids and resolved on each draw, while colours
 * passed in as arguments are already colour values.
 */
package com.obmelio.jp.newremote.view.Dirac;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obmelio.jp.dirac.Spectrum;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

public final class DiracGraph {
    // init config
    private ValueRange valueRange;
    private int sampleRate;
    private float density;

    private int verticalGridColor;
    private int horizontalGridColor;
    private int axisColor;
    private int shadeColor;
    private int freqLabelColor;
    private int powerLabelColor;

    // Layout
    public RectF outerRect;
    public RectF plotRect;
    public FrequencyMapper mapper;
    private Margins margins = new Margins();

    public DiracGraph(final int sampleRate, final ValueRange range) {
        configure(sampleRate, range);
    }

    private void configure(final int sampleRate, final ValueRange range) {
        this.sampleRate = sampleRate;
        this.valueRange = range.clone();

        // These are resource ids, not colours; each draw resolves them through
        // ResourceUtils.getColor2.
        verticalGridColor = R.color.C084;
        horizontalGridColor = R.color.C083;
        axisColor = R.color.C115;
        shadeColor = R.color.C086;
        freqLabelColor = R.color.Text_082;
        powerLabelColor = R.color.Text_083;
    }

    /**
     * Margins are in dp scaled by density: no top margin, 20 dp left and right for power labels,
     * 15 dp at the bottom for frequency labels. The frequency axis runs from 10 Hz to Nyquist,
     * e.g. 10 to 24000 for 48000 Hz; calling again replaces plotRect and mapper.
     */
    public void layout(final RectF rect, final float density) {
        margins.top = 0 * density;
        margins.left = 20 * density;
        margins.bottom = 15 * density;
        margins.right = margins.left;
        this.density = density;

        outerRect = rect;
        plotRect = new RectF();

        plotRect.top = rect.top + margins.top;
        plotRect.left = rect.left + margins.left;
        plotRect.bottom = rect.bottom - margins.bottom;
        plotRect.right = rect.right - margins.right;
        mapper = new FrequencyMapper(sampleRate, plotRect);
        mapper.setFrequencyRange(10, sampleRate / 2.0f);
        mapper.setPowerRange(valueRange.min, valueRange.max);
    }

    public void drawGrid(Canvas canvas) {
        int step = 10;
        Paint paint = new Paint();

        // Four decades starting at 10, 100, 1000 and 10000 Hz, each with lines at 1x to 10x its
        // start; a line above Nyquist ends that decade early. A decade start is drawn 3 dp wide
        // and the rest 2 dp, so 100 Hz is drawn thin at the end of one decade, then thick at the
        // start of the next.
        for(int step1 = 0; step1 <4; step1++) {
               for(int i = 1; i <= 10; i++) {
                   int freq = step * i;
                   if(freq > sampleRate / 2) {
                       break;
                   }
                   float x = mapper.frequencyToX(freq);
                   int strokeWidth = 3;
                   if(i != 1) {
                       strokeWidth = 2;
                   }
                   paint.setStrokeWidth(strokeWidth * density);
                   paint.setColor(ResourceUtils.getColor2(verticalGridColor));
                   drawLine(canvas, paint, x, plotRect.top, x, plotRect.bottom);
               }
            step *= 10;
        }
        // One line per 10 power units from the truncated minimum upward, e.g. min -25.5 and max 10
        // give lines at -25, -15, -5 and 5.
        for(int power = (int) mapper.getMinPower(); power <= mapper.getMaxPower(); power += 10) {
            float y = mapper.powerToY(power);
            paint.setStrokeWidth(2 * density);
            paint.setColor(ResourceUtils.getColor2(horizontalGridColor));
            drawLine(canvas, paint, plotRect.left, y, plotRect.right, y);
        }
    }

    /**
     * The curtains are frequencies; each shade spans from the outer edge, margin included, to the
     * curtain and stops one density unit above the plot bottom. reset restores the fill style that
     * drawLine switched to stroke, so the second shade is filled, not outlined.
     */
    public void drawCurtains(Canvas canvas, float leftCurtain, float rightCurtain, int color) {
        Paint paint = new Paint();
        float x2 = mapper.frequencyToX(leftCurtain);
        paint.setColor(ResourceUtils.getColor2(shadeColor));
        canvas.drawRect(outerRect.left, plotRect.top, x2, plotRect.bottom - density, paint);
        paint.setStrokeWidth(2 * density);
        paint.setColor(color);
        drawLine(canvas, paint, x2, plotRect.top, x2, plotRect.bottom);
        paint.reset();
        x2 = mapper.frequencyToX(rightCurtain);
        paint.setColor(ResourceUtils.getColor2(shadeColor));
        canvas.drawRect(x2, plotRect.top, outerRect.right, plotRect.bottom - density, paint);
        paint.setStrokeWidth(2 * density);
        paint.setColor(color);
        drawLine(canvas, paint, x2, plotRect.top, x2, plotRect.bottom);
    }

    private void drawLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * Joins the first spectrum.length samples in order with straight segments; values are not
     * clamped, so samples outside the mapper's ranges fall outside plotRect.
     */
    private void drawSpectrumPath(Canvas canvas, Paint paint, Spectrum spectrum) {
        float freq[] = spectrum.frequencies;
        float power[] = spectrum.power;
        int length = spectrum.length;

        Path path = new Path();
        for(int i = 0; i < length; i++) {
            float x = mapper.frequencyToX(freq[i]);
            float y = mapper.powerToY(power[i]);
            if(i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    public void drawSpectrum(Canvas canvas, Spectrum spectrum, int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1 * density);
        paint.setColor(color);
        drawSpectrumPath(canvas, paint, spectrum);
    }

    public void drawSpectrumHighlight(Canvas canvas, Spectrum spectrum, int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2 * density);
        paint.setColor(color);
        drawSpectrumPath(canvas, paint, spectrum);
    }

    public void drawTargetCurve(Canvas canvas, TargetCurve tc, int color) {
        Paint paint = new Paint();
        // Each point is a 7 dp translucent black disc (alpha 85 of 255) under a 5 dp dot of color,
        // leaving a dark 2 dp rim; reset keeps one disc's alpha and colour from carrying into the
        // next.
        for(int i = 0; i < tc.numPoints(); i++) {
            TargetCurve.Point point = tc.getPoint(i);
            float x = mapper.frequencyToX(point.frequency());
            float y = mapper.powerToY(point.power());
            paint.setColor(Color.BLACK);
            paint.setAlpha(85);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, 7 * density, paint);

            paint.reset();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, 5 * density, paint);
            paint.reset();
        }
    }

    public void drawAllPowerLabels(Canvas canvas) {
        drawPowerLabels(canvas, true);
    }

    /**
     * Labels start 2 px right of the plot's left edge and sit above their grid line. The label for
     * a line at exactly the maximum is drawn only when drawCenter is true, and then below the line
     * so it stays inside the plot.
     */
    public void drawPowerLabels(Canvas canvas, boolean drawCenter) {
        PointF point = new PointF();
        Paint paint = new Paint();
        for(int power = (int) mapper.getMinPower(); power <= mapper.getMaxPower(); power += 10) {
            float y = mapper.powerToY(power);
            float offset2X = 2;
            point.x = plotRect.left + offset2X;
            point.y = y;
            paint.setColor(ResourceUtils.getColor2(powerLabelColor));
            paint.setTextSize(10 * density);
            if(power < mapper.getMaxPower() || drawCenter) {
                String label = Integer.toString(power);
                drawAlignedText(canvas, paint, label, point, 1, power < mapper.getMaxPower() ? -1 : 1);
            }
        }
    }

    public void drawFrequencyLabels(Canvas canvas) {
        drawFrequencyLabel(canvas, 10, 1);
        drawFrequencyLabel(canvas, 30, 0);
        drawFrequencyLabel(canvas, 100, 0);
        drawFrequencyLabel(canvas, 300, 0);
        drawFrequencyLabel(canvas, 1000, 0);
        drawFrequencyLabel(canvas, 3000, 0);
        drawFrequencyLabel(canvas, 10000, 0);
    }

    /**
     * The 10 Hz label starts at its x rather than being centred, since 10 Hz maps to the plot's
     * left edge; all labels are vertically centred in the bottom margin. Integer division writes
     * 1000 and up in thousands, so 3000 becomes "3K".
     */
    private void drawFrequencyLabel(Canvas canvas, int frequency, int alignX) {
        Paint paint = new Paint();
        float x = mapper.frequencyToX(frequency);
        PointF point = new PointF();
        point.x = x;
        point.y = plotRect.bottom + margins.bottom / 2;
        paint.setColor(ResourceUtils.getColor2(freqLabelColor));
        paint.setTextSize(10 * density);
        String label;
        if(frequency < 1000) {
            label = Integer.toString(frequency);
        } else {
            label = Integer.toString(frequency / 1000) + "K";
        }
        drawAlignedText(canvas, paint, label, point, alignX, 0);
    }

    /**
     * x is a frequency and y a power value, not pixels; both are mapped before the full-width and
     * full-height lines are drawn.
     */
    public void drawCrosshair(Canvas canvas, float x, float y) {
        Paint paint = new Paint();
        float py = mapper.powerToY(y);
        paint.setStrokeWidth(1 * density);
        paint.setColor(ResourceUtils.getColor2(axisColor));
        drawLine(canvas, paint, plotRect.left, py, plotRect.right, py);
        float px = mapper.frequencyToX(x);
        paint.setStrokeWidth(1 * density);
        paint.setColor(ResourceUtils.getColor2(axisColor));
        drawLine(canvas, paint, px, plotRect.top, px, plotRect.bottom);
    }

    /**
     * alignX: negative ends the text at the point, zero centers it, positive starts it there.
     * alignY: negative puts the text above the point, zero centers it, positive puts it below.
     */
    private Rect drawAlignedText(Canvas canvas, Paint paint, String text, PointF point, final int alignX, final int alignY) {
        // The baseline is point.y minus fontMetrics.bottom to sit above, minus the midpoint of top
        // and bottom to centre, or minus top to hang below, since top is negative and bottom
        // positive relative to the baseline. The returned rect holds the text bounds relative to
        // the baseline origin, not where the text was drawn.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        int x;
        if(alignX < 0) {
            x = (int) point.x - rect.width();
        } else if(alignX != 0) {
            x = (int) point.x;
        } else {
            x = (int) point.x - rect.width() / 2;
        }

        float offset;
        int y;

        if(alignY < 0) {
            offset = point.y - fontMetrics.bottom;
        } else if(alignY == 0) {
            offset = point.y - (fontMetrics.top + fontMetrics.bottom) / 2;
        } else {
            offset = point.y - fontMetrics.top;
        }
        y = (int) offset;

        canvas.drawText(text, x, y, paint);
        return rect;
    }

    /**
     * Both getters return the live objects built by layout; they are null until layout runs and
     * are replaced by each later call.
     */
    public FrequencyMapper getMapper() {
        return mapper;
    }

    public RectF getPlotRect() {
        return plotRect;
    }

    private static class Margins {
        float top, left, bottom, right;
    }
}
