/*
 * Maps touches to a whole step index between fromStep and toStep and lays out the bar, highlight
 * and thumb from it. Values are kept as step indices (units) and become user values by multiplying
 * with step. setValue converts with the step in force, so a later setRange keeps the index, not
 * the value. Layout runs in updateLayout on each layout pass and on each change, and does nothing
 * until the view has a size. A drag reports onTrackingStarted, then onValueChanged once per new
 * step, then onTrackingStopped, and setValue is ignored meanwhile. The value indicator is shown on
 * touch and hidden holdTime ms after release.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.HintController;

/**
 * A bar of steps from a minimum to a maximum (horizontal, or vertical when it is higher than wide)
 * with a thumb the user drags. The part between the zero point and the thumb is drawn with the
 * highlight (value) drawable by the subclasses. Drawables come from the layout attributes
 * bar_drawable, value_drawable and thumb_drawable.
 */
public abstract class SeekBarBase extends View {

    /**
     * Drag events, in this order: started on touch down, value changed for each new step (with the
     * user value), stopped on release or cancel. resetTracking ends a drag without the stop call.
     */
    public interface SliderListener {
        void onTrackingStarted();

        void onValueChanged(int value);

        void onTrackingStopped();
    }

    /**
     * Text of the value indicator. FormatterAdapter wraps it into a VolumeSlideBar.ValueFormatter
     * that reports no unit.
     */
    public interface SliderFormatter {
        String format(int value);
    }

    protected Drawable baseDrawable;
    protected Drawable highlightDrawable;
    protected Drawable thumbDrawable;
    /**
     * Fixed at construction: whether a layout attribute gave a bar drawable. When false, the
     * highlight drawable sets the bar's thickness.
     */
    protected boolean hasBaseDrawable;
    /**
     * The bar area inside the view, inset by half a thumb at each end so the thumb stays in the
     * view at both extremes. Touch offsets are measured against it.
     */
    protected final Rect bounds = new Rect();
    /**
     * Thumb centre in view pixels: x when horizontal, y (growing downward) when vertical.
     */
    protected int thumbPosition;
    /**
     * Range in step indices, not user values: user value = index × step.
     */
    protected int fromStep;
    protected int toStep;

    /**
     * User value per step index. setRange keeps it positive.
     */
    private float step = 1.0f;
    /**
     * Current step index, kept within fromStep..toStep by setRange and setValue.
     */
    private int units;
    /**
     * Set between touch down and release or cancel. While set, setValue is ignored so outside
     * updates don't move the thumb under the finger.
     */
    private boolean tracking;
    private SliderListener delegate;
    private VolumeSlideBar.ValueIndicator valueIndicator;
    private int valueIndicatorColor;
    private int holdTime = 1000;
    private HintController.HintType indicatorType = HintController.HintType.ValueIndicator;
    /**
     * Bound to the looper of the thread that builds the view. It carries the delayed hide of the
     * indicator.
     */
    private final Handler handler = new Handler();
    private final Runnable hideIndicator = new IndicatorHideTask();

    public SeekBarBase(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public SeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public SeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    /**
     * A resource id of 0 means the attribute is absent, which gives no drawable.
     */
    private Drawable loadDrawable(AttributeSet set, String name) {
        int id = set.getAttributeResourceValue(null, name, 0);
        return id != 0 ? ResourceUtils.getDrawableCompat(id) : null;
    }

    /**
     * Attributes are read without a namespace, so the layout writes them unprefixed. min_value and
     * max_value are taken as step indices (step is 1 until setRange), and each is 0 when absent.
     */
    private void initFromAttributes(AttributeSet set) {
        if (set != null) {
            baseDrawable = loadDrawable(set, "bar_drawable");
            highlightDrawable = loadDrawable(set, "value_drawable");
            thumbDrawable = loadDrawable(set, "thumb_drawable");
            fromStep = set.getAttributeIntValue(null, "min_value", 0);
            toStep = set.getAttributeIntValue(null, "max_value", 0);
        }
        hasBaseDrawable = baseDrawable != null;
    }

    /**
     * A square view counts as horizontal.
     */
    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    // Pixel offset of a step from the zero point along the bar (0 when the range is empty).
    private float offsetOf(int n, int length) {
        // A one-step range puts the thumb in the middle.
        if (fromStep == toStep) {
            return length / 2.0f;
        } else if (fromStep == 0) {
            // Range starting at 0: toStep 80, n 20, length 400 gives 100.
            return length * (float) n / toStep;
        } else if (toStep == 0) {
            // Range ending at 0 (fromStep negative): zero sits at the far end. fromStep -80, n
            // -20, length 400 gives 400 - 100 = 300.
            return length - length * (float) n / fromStep;
        } else if (fromStep > 0 || toStep < 0) {
            // Range wholly on one side of zero: linear from fromStep at 0 to toStep at length.
            return length * (float) (n - fromStep) / (toStep - fromStep);
        } else if (n < 0) {
            // Range across zero: zero sits in the middle and each half is scaled by its own end,
            // so unequal ends give halves with unequal step sizes. fromStep -6, n -3, length 240
            // gives 120 - 60 = 60.
            return length / 2.0f - length / 2.0f * n / fromStep;
        } else {
            // With toStep 12, n 6 and length 240 this gives 120 + 60 = 180.
            return length / 2.0f + length / 2.0f * n / toStep;
        }
    }

    /**
     * Finds the nearest step to a pixel offset by trying every step. Offsets past either end give
     * that end, and a tie keeps the lower step.
     */
    private int stepAt(float offset, int length) {
        int best = fromStep;
        float bestDistance = Float.MAX_VALUE;
        for (int n = fromStep; n <= toStep; n++) {
            float distance = Math.abs(offsetOf(n, length) - offset);
            if (distance < bestDistance) {
                best = n;
                bestDistance = distance;
            }
        }
        return best;
    }

    protected void layoutHorizontal(int units, Rect drawingRect) {
        int thumbSize = thumbDrawable != null ? thumbDrawable.getIntrinsicWidth() : 0;
        Drawable bar = hasBaseDrawable ? baseDrawable : highlightDrawable;
        // Thickness comes from the drawable's intrinsic height, or the full height when that is
        // not positive.
        int barSize = bar != null && bar.getIntrinsicHeight() > 0 ? bar.getIntrinsicHeight() : drawingRect.height();
        bounds.set(drawingRect.left + thumbSize / 2, drawingRect.centerY() - barSize / 2,
                drawingRect.right - thumbSize / 2, drawingRect.centerY() - barSize / 2 + barSize);
        // Adding 0.5 before the cast rounds the non-negative offset to the nearest pixel.
        thumbPosition = bounds.left + (int) (offsetOf(units, bounds.width()) + 0.5f);
        placeDrawables(thumbPosition, bounds.centerY());
    }

    protected void layoutVertical(int units, Rect drawingRect) {
        int thumbSize = thumbDrawable != null ? thumbDrawable.getIntrinsicHeight() : 0;
        Drawable bar = hasBaseDrawable ? baseDrawable : highlightDrawable;
        int barSize = bar != null && bar.getIntrinsicWidth() > 0 ? bar.getIntrinsicWidth() : drawingRect.width();
        bounds.set(drawingRect.centerX() - barSize / 2, drawingRect.top + thumbSize / 2,
                drawingRect.centerX() - barSize / 2 + barSize, drawingRect.bottom - thumbSize / 2);
        // Offsets are counted up from the bottom, so higher steps sit higher.
        thumbPosition = bounds.bottom - (int) (offsetOf(units, bounds.height()) + 0.5f);
        placeDrawables(bounds.centerX(), thumbPosition);
    }

    /**
     * Bar and highlight both get the whole bar rectangle. How much of the highlight shows is left
     * to the subclass's drawing.
     */
    private void placeDrawables(int thumbX, int thumbY) {
        if (baseDrawable != null) {
            baseDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        if (highlightDrawable != null) {
            highlightDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        if (thumbDrawable != null) {
            int w = thumbDrawable.getIntrinsicWidth();
            int h = thumbDrawable.getIntrinsicHeight();
            // Taking the right edge as left + w keeps odd sizes whole: w 15 at x 100 gives
            // 93..108.
            thumbDrawable.setBounds(thumbX - w / 2, thumbY - h / 2, thumbX - w / 2 + w, thumbY - h / 2 + h);
        }
    }

    private void updateLayout() {
        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        // Before the first layout there is no size. Values set so far are laid out later by
        // onLayout.
        if (drawingRect.width() == 0 || drawingRect.height() == 0) {
            return;
        }
        if (isVertical()) {
            layoutVertical(units, drawingRect);
        } else {
            layoutHorizontal(units, drawingRect);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Offset from the bar's low end, counted up from the bottom when vertical. It is worked
        // out before the switch so every action uses the same measure.
        float offset = isVertical() ? bounds.bottom - event.getY() : event.getX() - bounds.left;
        int length = isVertical() ? bounds.height() : bounds.width();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                tracking = true;
                // A new touch cancels the pending hide left by the previous drag.
                handler.removeCallbacks(hideIndicator);
                if (delegate != null) {
                    // Started is reported before the first value change of the drag.
                    delegate.onTrackingStarted();
                }
                moveTo(stepAt(offset, length));
                if (valueIndicator != null) {
                    valueIndicator.show(this, getUserValue(), valueIndicatorColor, indicatorType);
                }
                // Claiming the down event is what brings the rest of the gesture to this view.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    moveTo(stepAt(offset, length));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // A cancel keeps the last step reached instead of moving to the cancelled
                    // position.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        moveTo(stepAt(offset, length));
                    }
                    tracking = false;
                    if (delegate != null) {
                        delegate.onTrackingStopped();
                    }
                    handler.postDelayed(hideIndicator, holdTime);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int n) {
        // Reports only when the step changes, so moves within one step send nothing.
        if (n != units) {
            units = n;
            updateLayout();
            if (valueIndicator != null) {
                valueIndicator.updateText(getUserValue());
            }
            if (delegate != null) {
                delegate.onValueChanged(getUserValue());
            }
        }
    }

    /**
     * Converts the user range to step indices: min -10, max 10, step 0.5 gives -20..20. A max
     * below min collapses the range to min. The current index is clamped, not rescaled.
     */
    public void setRange(int min, int max, float step) {
        this.step = step > 0 ? step : 1.0f;
        fromStep = Math.round(min / this.step);
        toStep = Math.max(fromStep, Math.round(max / this.step));
        units = Math.max(fromStep, Math.min(units, toStep));
        updateLayout();
    }

    public void setValue(int value) {
        if (!tracking) {
            // Value 7 with step 0.5 gives index 14. Values outside the range are clamped to its
            // ends.
            units = Math.max(fromStep, Math.min(Math.round(value / step), toStep));
            updateLayout();
        }
    }

    /** the value the thumb stands at (the user's choice while tracking) */
    public int getUserValue() {
        // Rounded from index × step: index 3 with step 0.5 gives 2.
        return Math.round(units * step);
    }

    public int getMax() {
        return Math.round(toStep * step);
    }

    public boolean isTracking() {
        return tracking;
    }

    /** ends a drag without reporting it, so that the next setValue shows again */
    public void resetTracking() {
        // No onTrackingStopped is sent here, and the indicator goes at once instead of after
        // holdTime.
        if (tracking) {
            tracking = false;
            hideIndicatorNow();
        }
    }

    public void setDelegate(SliderListener delegate) {
        this.delegate = delegate;
    }

    public void setValueIndicator(SliderFormatter formatter) {
        // The old indicator is dismissed before it is replaced. A null formatter leaves no
        // indicator.
        hideIndicatorNow();
        valueIndicator = formatter != null ? new VolumeSlideBar.ValueIndicator(new FormatterAdapter(formatter)) : null;
    }

    public void setValueIndicatorColor(int color) {
        valueIndicatorColor = color;
    }

    /** the value indicator shows the unit (dB) beside the value */
    public void setUnit(boolean withUnit) {
        // setUnit and setWithMsec share one field. The last call wins, and false from either
        // returns to the plain indicator.
        indicatorType = withUnit ? HintController.HintType.ValueIndicatorWithUnit : HintController.HintType.ValueIndicator;
    }

    /** the value indicator shows msec beside the value */
    public void setWithMsec(boolean withMsec) {
        indicatorType = withMsec ? HintController.HintType.ValueIndicatorWithMsec : HintController.HintType.ValueIndicator;
    }

    /** how long the value indicator stays after the thumb is let go, in ms */
    public void setHoldTime(int holdTime) {
        // Applies to releases after this call.
        this.holdTime = holdTime;
    }

    public void setValueDrawable(Drawable drawable) {
        highlightDrawable = drawable;
        updateLayout();
    }

    public void setThumb(Drawable drawable) {
        thumbDrawable = drawable;
        updateLayout();
    }

    /** pixel position of the thumb along the bar (x, or y when vertical) */
    public int getPosition() {
        return thumbPosition;
    }

    public Rect getBarRect() {
        // Returns a copy, so callers can't move the bar's bounds.
        return new Rect(bounds);
    }

    final void hideIndicatorNow() {
        // Also drops a pending delayed hide, so it can't fire later.
        handler.removeCallbacks(hideIndicator);
        if (valueIndicator != null) {
            valueIndicator.dismiss();
        }
    }

    private class IndicatorHideTask implements Runnable {
        @Override
        public void run() {
            // Runs on the handler holdTime ms after release. It does nothing when no indicator is
            // set.
            if (valueIndicator != null) {
                valueIndicator.dismiss();
            }
        }
    }

    private static class FormatterAdapter implements VolumeSlideBar.ValueFormatter {
        private final SliderFormatter formatter;

        FormatterAdapter(SliderFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public String formatValue(int value) {
            return formatter.format(value);
        }

        @Override
        public boolean showsUnit() {
            // Always false, since a SliderFormatter has no way to report a unit.
            return false;
        }
    }
}
