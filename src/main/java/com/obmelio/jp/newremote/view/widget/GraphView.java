/*
 * Draws line graphs with grid lines, axis labels, a border and axis titles on the pannable,
 * zoomable canvas that ZoomView provides. Callers set the data range with setViewport and add
 * series and labelled grid lines. drawContent then refreshes each renderer's text metrics and
 * stroke widths, derives the plot rectangle from those measurements, and draws grid, series,
 * border and titles. scaleX and scaleY map data values into that rectangle. Text sizes and stroke
 * widths are divided by the zoom scale, so they keep the same on-screen size while the canvas is
 * magnified.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends ZoomView {

    private static final int DEFAULT_LINE_COLOR = Color.rgb(255, 255, 255);

    private static final int DEFAULT_TEXT_COLOR = Color.rgb(255, 255, 255);

    private static final int DEFAULT_AXIS_COLOR = Color.rgb(128, 128, 128);

    private float minX;

    private float maxX;

    private float minY;

    private float maxY;

    private AxisRenderer axisRenderer;

    private BorderRenderer borderRenderer;

    private SeriesRenderer seriesRenderer;

    private TitleRenderer titleRenderer;

    public GraphView(Context context) {
        super(context);
        initStyle(null, 0);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle(attrs, defStyle);
    }

    /**
     * The ranges maxX - minX and maxY - minY are divisors in scaleX and scaleY, so each must be
     * non-zero for drawn coordinates to be finite.
     */
    public void setViewport(float xMin, float xMax, float yMin, float yMax) {
        minX = xMin;
        maxX = xMax;
        minY = yMin;
        maxY = yMax;
    }

    /**
     * Linear map from data x to screen x. Example: viewport 0..10 and bounds left 50, width 200
     * give s=20, so x=2.5 maps to 50 + 2.5*20 = 100.
     */
    private float scaleX(float x, RectF bounds) {
        float w = maxX - minX;
        float l = bounds.left;
        float s = bounds.width() / w;
        return l + (x - minX) * s;
    }

    /**
     * Measured down from maxY so larger values sit higher. Example: viewport 0..100 and bounds top
     * 10, height 300 give s=3, so y=25 maps to 10 + 75*3 = 235.
     */
    private float scaleY(float y, RectF bounds) {
        float h = maxY - minY;
        float t = bounds.top;
        float s = bounds.height() / h;
        return t + (maxY - y) * s;
    }

    private void initStyle(AttributeSet attrs, int defStyle) {
        // The same array goes to every renderer, and each one reads its values by index in its
        // constructor; it is recycled only after the last renderer is built, since none of them
        // keeps it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GraphView, defStyle, 0);
        titleRenderer = new TitleRenderer(a);
        borderRenderer = new BorderRenderer(a);
        axisRenderer = new AxisRenderer(a);
        seriesRenderer = new SeriesRenderer(a);
        a.recycle();
    }

    @Override
    public void drawContent(Canvas canvas) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Before the first layout the size is zero and nothing is drawn.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // These calls must come first, because the getters used below return cached values sized
        // for the current zoom scale.
        titleRenderer.updateMetrics();
        axisRenderer.updateMetrics();
        borderRenderer.updateStrokeWidth();
        seriesRenderer.updateStrokeWidth();

        // The left margin holds the rotated y title line plus the label width. The bottom margin
        // holds the x title line plus 1.5 label heights. The top margin is half a label height, so
        // a label centred on the top edge is not clipped.
        float left = titleRenderer.getLineHeight() + axisRenderer.getXLabelWidth();
        float right = viewWidth - axisRenderer.getYLabelWidth();
        float top = (axisRenderer.getLabelHeight() / 2f);
        float bottom = viewHeight - (titleRenderer.getLineHeight() + axisRenderer.getLabelHeight() * 1.5f);
        RectF bounds = new RectF(left, top, right, bottom);

        // Series are drawn over the grid and the border over the series. The titles come last
        // because their draw rotates the canvas, which ZoomView.onDraw restores only after
        // drawContent returns.
        axisRenderer.draw(canvas, bounds);
        seriesRenderer.draw(canvas, bounds);
        borderRenderer.draw(canvas, bounds);
        // Moves the bottom edge past the axis labels, so the x title baseline lands below them.
        bounds.bottom += (axisRenderer.getLabelHeight() * 1.5f);
        titleRenderer.draw(canvas, bounds);
    }

    public void addVerticalLabel(DataLabel line) {
        axisRenderer.addVerticalLine(line);
    }

    public void addSeries(Series series) {
        seriesRenderer.addSeries(series);
    }

    public void addHorizontalLabel(DataLabel line) {
        axisRenderer.addHorizontalLine(line);
    }

    public void clearSeries() {
        seriesRenderer.clear();
    }

    /**
     * Declares no methods; each renderer is called through its own class.
     */
    interface Renderer {

    }

    private class AxisRenderer implements Renderer {
        private List<DataLabel> verticalLines;

        private List<DataLabel> horizontalLines;

        private int gridColor = DEFAULT_AXIS_COLOR;

        private int axisTextColor = DEFAULT_AXIS_COLOR;

        private Float textSize = 16f;

        private float xLabelWidth;

        private float yLabelWidth;

        private float labelHeight;

        private float labelDescent;

        private TextPaint textPaint;

        private Paint linePaint;

        AxisRenderer(TypedArray a) {
            gridColor = a.getColor(0, gridColor);
            axisTextColor = a.getColor(1, axisTextColor);
            textSize = a.getDimension(2, textSize);

            verticalLines = new ArrayList<DataLabel>();

            horizontalLines = new ArrayList<DataLabel>();

            textPaint = new TextPaint();
            textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setColor(axisTextColor);

            linePaint = new Paint();
            linePaint.setColor(gridColor);
        }

        private void drawVerticalLines(Canvas canvas, RectF bounds) {
            if (verticalLines == null) {
                return;
            }
            // Alignment is set per pass because both passes share textPaint.
            textPaint.setTextAlign(Paint.Align.CENTER);

            for (DataLabel line : verticalLines) {
                float x = scaleX(line.getValue(), bounds);

                canvas.drawLine(x, bounds.top, x, bounds.bottom, linePaint);

                if (line.getLabel() != null) {
                    // The label is centred under the line, with its baseline one label height
                    // below the plot, inside the bottom margin.
                    canvas.drawText(line.getLabel(), x, bounds.bottom + labelHeight, textPaint);
                }
            }
        }

        private void drawHorizontalLines(Canvas canvas, RectF bounds) {
            if (horizontalLines == null) {
                return;
            }
            // Right alignment at bounds.left makes each label end at the plot's left edge, inside
            // the left margin.
            textPaint.setTextAlign(Paint.Align.RIGHT);

            for (DataLabel line : horizontalLines) {
                float y = scaleY(line.getValue(), bounds);

                canvas.drawLine(bounds.left, y, bounds.right, y, linePaint);

                if (line.getLabel() != null) {
                    float tx = bounds.left;
                    // Example: labelHeight 20 and descent 4 put the baseline at y + 6, so the text
                    // spans y - 10 to y + 10, centred on the line.
                    float ty = y + (labelHeight / 2f) - labelDescent;
                    canvas.drawText(line.getLabel(), tx, ty, textPaint);
                }
            }
        }

        public void updateMetrics() {
            // Dividing by the scale cancels the canvas zoom: at scale 2, text size 16 becomes 8
            // canvas units, which the canvas draws at 16 on screen.
            linePaint.setStrokeWidth(1f / getScale());

            textPaint.setTextSize(textSize / getScale());
            // The reserved widths come from a fixed four-character sample, not from the actual
            // label strings.
            xLabelWidth = textPaint.measureText("XXXX");
            yLabelWidth = textPaint.measureText("XXXX");
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            labelHeight = metrics.descent - metrics.ascent;
            labelDescent = metrics.descent;
        }

        public void draw(Canvas canvas, RectF bounds) {
            drawVerticalLines(canvas, bounds);
            drawHorizontalLines(canvas, bounds);
        }

        void addVerticalLine(DataLabel line) {
            verticalLines.add(line);
        }

        float getXLabelWidth() {
            return xLabelWidth;
        }

        void addHorizontalLine(DataLabel line) {
            horizontalLines.add(line);
        }

        float getYLabelWidth() {
            return yLabelWidth;
        }

        float getLabelHeight() {
            return labelHeight;
        }
    }

    private class SeriesRenderer implements Renderer {
        private List<Series> series;
        
        private Paint paint;

        SeriesRenderer(TypedArray a) {
            series = new ArrayList<Series>();
            paint = new Paint();
        }

        public void addSeries(Series s) {
            series.add(s);
        }

        private void drawSeries(Canvas canvas, RectF bounds, Series s) {
            int pointCount = s.getPoints().size();
            // Consecutive points are joined in list order without sorting; a series with fewer
            // than two points draws nothing.
            for (int i = 0; i < pointCount - 1; i++) {
                DataPoint p0 = s.getPoints().get(i);
                DataPoint p1 = s.getPoints().get(i + 1);
                canvas.drawLine(scaleX(p0.getX(), bounds), scaleY(p0.getY(), bounds), scaleX(p1
                        .getX(), bounds), scaleY(p1.getY(), bounds), paint);
            }
        }

        public void clear() {
            series.clear();
        }

        public void updateStrokeWidth() {
            paint.setStrokeWidth(3f / getScale());
        }

        public void draw(Canvas canvas, RectF bounds) {
            Series selected = null;

            // First pass; find the highlighted series
            for (Series s : series) {
                if (s.isHighlighted()) {
                    selected = s;
                    break;
                }
            }

            // Second pass; draw the other series, dimmed if one is highlighted
            for (Series s : series) {
                if (s.isHighlighted()) {
                    continue;
                }

                // setColor also replaces the alpha with the series colour's own, so the dimming
                // below never carries over from a previous series.
                paint.setColor(s.getColor());
                if (selected != null) {
                    paint.setAlpha(96);
                }
                drawSeries(canvas, bounds, s);
            }

            // Last; draw the highlighted series, last so it ends up on top
            if (selected != null) {
                // The highlighted series keeps its colour's own alpha and is drawn after the
                // dimmed ones.
                int color = selected.getColor();
                paint.setColor(color);
                drawSeries(canvas, bounds, selected);
            }
        }
    }

    private class BorderRenderer implements Renderer {
        private Integer borderColor = DEFAULT_LINE_COLOR;

        private float borderWidth = 2;

        private Paint borderPaint;

        BorderRenderer(TypedArray a) {
            borderColor = a.getColor(5, borderColor);

            borderPaint = new Paint();
            // STROKE style makes drawRect outline the plot without covering the series inside it.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
        }

        public void updateStrokeWidth() {
            borderPaint.setStrokeWidth(borderWidth / getScale());
        }

        public void draw(Canvas canvas, RectF bounds) {
            canvas.drawRect(bounds, borderPaint);
        }
    }

    private class TitleRenderer implements Renderer {
        private Integer titleColor = DEFAULT_TEXT_COLOR;

        private Float titleTextSize = 16f;

        private String xTitle = null;

        private String yTitle = null;

        private float xTitleWidth;

        private float yTitleWidth;

        private float lineHeight;

        private float titleDescent;

        private TextPaint titlePaint;

        TitleRenderer(TypedArray a) {
            // Missing titles become empty strings, so measureText and drawText never receive null.
            xTitle = a.getString(3) != null ? a.getString(3) : "";
            yTitle = a.getString(4) != null ? a.getString(4) : "";
            titleTextSize = a.getDimension(7, titleTextSize);
            titleColor = a.getColor(6, titleColor);

            titlePaint = new TextPaint();
            titlePaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setColor(titleColor);
        }

        public void updateMetrics() {
            // Same scale compensation as the axis text, so titles keep a constant on-screen size.
            titlePaint.setTextSize(titleTextSize / getScale());

            xTitleWidth = titlePaint.measureText(xTitle);
            yTitleWidth = titlePaint.measureText(yTitle);
            Paint.FontMetrics metrics = titlePaint.getFontMetrics();
            lineHeight = metrics.descent - metrics.ascent;
            titleDescent = metrics.descent;
        }

        public void draw(Canvas canvas, RectF bounds) {
            // The x title is centred under the plot, one line below the bottom edge that
            // drawContent has already moved past the labels.
            canvas.drawText(xTitle, bounds.centerX(), bounds.bottom + lineHeight - titleDescent,
                    titlePaint);

            // The anchor x equals the ascent. After rotating -90 degrees the text reads bottom to
            // top, and its glyphs span from 0 to lineHeight horizontally, filling the left margin
            // reserved by getLineHeight.
            canvas.rotate(-90, lineHeight - titleDescent, bounds.centerY());
            canvas.drawText(yTitle, lineHeight - titleDescent, bounds.centerY(), titlePaint);
        }

        float getLineHeight() {
            return lineHeight;
        }
    }

    public static class DataLabel {

        private final float value;

        private final String label;

        public DataLabel(float value, String label) {
            this.value = value;
            // An empty label becomes null, so the axis renderer draws the line without text; null
            // stays null.
            if (label != null && label.length() == 0) {
                this.label = null;
            } else {
                this.label = label;
            }
        }

        public float getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class Series {
        
        private List<DataPoint> points;

        private int color;

        private boolean highlighted;

        public Series(int color, boolean highlighted) {
            points = new ArrayList<DataPoint>();
            this.color = color;
            this.highlighted = highlighted;
        }

        public int getColor() {
            return color;
        }

        public void addPoint(float x, float y) {
            DataPoint p = new DataPoint(x, y);
            points.add(p);
        }

        /**
         * Returns the live list, so a caller's changes show up on the next draw.
         */
        public List<DataPoint> getPoints() {
            return points;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    private static class DataPoint {

        private final float x;

        private final float y;

        DataPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
