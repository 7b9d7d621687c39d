/*
 * Horizontal volume slider view that draws a bar, a filled value segment, a limit zone and a
 * thumb, and turns touches into float values in minValue..maxValue, a range that configure keeps
 * spanning zero. A touch on the thumb starts a drag whose value is capped at a moving limit, and a
 * touch beside it steps once on release. The limit rises towards the drag point and falls back
 * after an idle spell; tickLimit moves it and cancels the TimerScheduler repeater once it settles.
 * The integer value holds the received level and currentValue the live float, updateLayout picks
 * which one to draw, and SlideBarListener hears each change.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.TimerScheduler;

import java.util.Timer;

public class VolumeSlideBar extends View {
    private Drawable barDrawable;
    private Rect barBounds;
    private DoubleTapListener doubleTapListener;
    private GestureDetector gestureDetector;
    private boolean interactive;
    private int maxValue;
    private int minValue;
    /**
     * Null while dragging the thumb; +1 or -1 when the touch landed right or left of the thumb,
     * applied as one step on release.
     */
    private Integer pendingStep;
    private View.OnAttachStateChangeListener attachListener;
    private TimerScheduler repeater;
    /**
     * Set while the value is driven from outside (setReceiveValue, startExternalControl) so
     * tickLimit does not pull the value up to the rising limit; cleared by the next touch down.
     */
    private boolean externalUpdate;
    /**
     * Distance in pixels from the thumb centre to the touch-down point, subtracted on move so the
     * thumb does not jump under the finger.
     */
    private float dragOffset;
    private boolean dragging;
    /**
     * Thumb centre in view pixels, recomputed by updateLayout from the shown value.
     */
    private float thumbCenter;
    private int thumbWidth;
    /**
     * Integer level received from outside or configured; currentValue only counts as current when
     * its rounded step equals it.
     */
    private int value;
    private int step;
    private SlideBarListener listener;
    private Drawable valueDrawable;
    private Drawable thumbDrawable;
    private Drawable limitDrawable;
    private Rect limitBounds;
    private Rect valueBounds;
    private Rect emptyBarBounds;
    private Rect filledBarBounds;
    Handler handler;
    ValueIndicator valueIndicator;
    private int valueIndicatorColor;
    Timer indicatorTimer;
    Timer holdTimer;
    /**
     * Milliseconds the hold timer waits after a release; zero or less disables it.
     */
    private int holdTime;
    private float limitFallRate;
    /**
     * Idle tickLimit calls since the limit was last raised or a drag was active; the limit starts
     * falling at 250.
     */
    private int limitAge;
    private float limitMargin;
    private float limitThreshold;
    private float limitRiseRate;
    /**
     * Current cap, in value units, on how far a drag can raise the value.
     */
    private float limit;
    /**
     * Latest drag target in value units, before the limit cap.
     */
    float dragPosition;
    /**
     * Live float value with its rounded step; null until a touch, a value change or configure sets
     * it.
     */
    private SliderValue currentValue;
    private boolean autoReset;
    /**
     * When set, touch-down handling runs synchronized on this object.
     */
    private Object lockObject;

    public VolumeSlideBar(final Context context) {
        super(context);
        this.holdTime = 3000;
        this.valueIndicatorColor = 0;
        this.interactive = true;
        // The listeners must exist before initFromAttributes, which registers attachListener and
        // hands doubleTapListener to the GestureDetector.
        this.attachListener = new VolumeSlideBarAttachListener(this);
        this.doubleTapListener = new DoubleTapListener();
        this.autoReset = false;
        this.initFromAttributes(context, null);
    }

    public VolumeSlideBar(final Context context, final AttributeSet set) {
        super(context, set);
        this.holdTime = 3000;
        this.valueIndicatorColor = 0;
        this.interactive = true;
        this.attachListener = new VolumeSlideBarAttachListener(this);
        this.doubleTapListener = new DoubleTapListener();
        this.autoReset = false;
        this.initFromAttributes(context, set);
    }

    public VolumeSlideBar(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.holdTime = 3000;
        this.valueIndicatorColor = 0;
        this.interactive = true;
        this.attachListener = new VolumeSlideBarAttachListener(this);
        this.doubleTapListener = new DoubleTapListener();
        this.autoReset = false;
        this.initFromAttributes(context, set);
    }

    /**
     * Inclusive clamp, e.g. with -10..10, 15 becomes 10 and -20 becomes -10; with both bounds left
     * at 0 every input becomes 0.
     */
    private int clampValue(final int n) {
        if (n <= this.minValue) {
            return this.minValue;
        }
        if (n >= this.maxValue) {
            return this.maxValue;
        }
        return n;
    }

    /**
     * Float twin of clampValue, used for live drag values.
     */
    private float clampToRange(final float n) {
        if (n <= this.minValue) {
            return this.minValue;
        }
        if (n >= this.maxValue) {
            return this.maxValue;
        }
        return n;
    }

    /**
     * Acts only if the clamped float differs from currentValue: rebuilds currentValue, relayouts,
     * reports the float through onDragMove and, when its rounded step differs from value,
     * onValueCommitted with b marking a user change. value itself is not updated here, so each
     * later change while the steps differ is committed again.
     */
    private void applyValue(final float n, final boolean b) {
        final float clampToRange = this.clampToRange(n);
        if (this.currentValue == null || clampToRange != this.currentValue.getValue()) {
            this.currentValue = new SliderValue(clampToRange);
            this.updateLayout();
            if (this.listener != null) {
                this.listener.onDragMove(this.currentValue.getValue());
                if (this.value != this.currentValue.getStep()) {
                    this.listener.onValueCommitted(this.currentValue.getStep(), b);
                }
            }
            if (this.valueIndicator != null) {
                this.valueIndicator.updateText(this.currentValue.getStep());
            }
        }
    }

    /**
     * Reads a resource id from an attribute without namespace; 0 means the attribute is absent and
     * yields null.
     */
    private Drawable loadDrawable(final Context context, final AttributeSet set, final String s) {
        final int attributeResourceValue = set.getAttributeResourceValue(null, s, 0);
        if (attributeResourceValue != 0) {
            return ResourceUtils.getDrawableCompat(attributeResourceValue);
        }
        return null;
    }

    /**
     * Without an AttributeSet the range stays 0..0 and all drawables stay null, so nothing is
     * drawn until configure and the setters supply them.
     */
    private void initFromAttributes(final Context context, final AttributeSet set) {
        this.addOnAttachStateChangeListener(this.attachListener);
        if (set != null) {
            this.barDrawable = this.loadDrawable(context, set, "bar_drawable");
            this.limitDrawable = this.loadDrawable(context, set, "limit_drawable");
            this.valueDrawable = this.loadDrawable(context, set, "value_drawable");
            this.thumbDrawable = this.loadDrawable(context, set, "thumb_drawable");
            this.interactive = true;
            this.minValue = set.getAttributeIntValue(null, "min_value", 0);
            this.maxValue = set.getAttributeIntValue(null, "max_value", 0);
            this.step = 1;
            this.value = set.getAttributeIntValue(null, "value", 0);
            // The attribute value is clamped to the range read just above.
            this.value = this.clampValue(this.value);
            this.currentValue = null;
            this.autoReset = set.getAttributeBooleanValue(null, "auto_reset", false);
        }
        // The Handler binds to the calling thread's Looper, and the GestureDetector posts its
        // timing messages through it.
        this.handler = new Handler();
        this.gestureDetector = new GestureDetector(context, this.doubleTapListener, this.handler);
    }

    /**
     * Resets to zero only with autoReset on and the tap within half the thumb width of its centre,
     * e.g. a thumbWidth of 132 px allows 66 px either side.
     */
    private void onDoubleTap(final float n) {
        if (this.autoReset && Math.abs(n - this.thumbCenter) <= this.thumbWidth / 2) {
            this.setValue(0.0f);
        }
    }

    private void onTouchDown(final float n) {
        if (this.lockObject != null) {
            synchronized (this.lockObject) {
                this.handleTouchDown(n);
            }
        }
        else {
            this.handleTouchDown(n);
        }
    }

    // A touch on the thumb starts a drag; a touch beside it steps the value once on release.
    private void handleTouchDown(final float n) {
        this.externalUpdate = false;
        final ViewParent parent = this.getParent();
        // Stops ancestor views from intercepting the rest of this gesture.
        parent.requestDisallowInterceptTouchEvent(true);
        final boolean onThumb = Math.abs(n - this.thumbCenter) <= this.thumbWidth / 2;
        // A non-interactive bar still accepts touches that start on the thumb; a disabled bar or
        // one without a thumb ignores the touch.
        if (this.isEnabled() && this.thumbDrawable != null && (this.interactive || onThumb)) {
            this.dragOffset = n - this.thumbCenter;
            // Must run before the listener and indicator calls, since it sets the non-null
            // currentValue they read.
            this.resetDragState();
            if (this.listener != null) {
                this.listener.onDragStart(this.currentValue.getValue());
            }
            if (this.valueIndicator != null) {
                this.valueIndicator.show(this, this.currentValue.getStep(), this.valueIndicatorColor);
            }
            if (onThumb) {
                this.pendingStep = null;
                // Only a thumb drag starts the repeater here; a step tap does not.
                this.startRepeater();
            }
            else {
                this.pendingStep = n > this.thumbCenter ? 1 : -1;
            }
            // Drops a pending delayed indicator task from an earlier step tap so it cannot act
            // during this gesture.
            if (this.indicatorTimer != null) {
                this.indicatorTimer.cancel();
                this.indicatorTimer = null;
            }
        }
    }

    /**
     * Starts a drag from the thumb's current position converted back to value units, and cancels
     * any running hold timer so it cannot fire mid-drag.
     */
    private void resetDragState() {
        final float start = this.positionToValue(this.thumbCenter);
        this.currentValue = new SliderValue(start);
        this.dragPosition = start;
        this.dragging = true;
        if (this.holdTimer != null) {
            this.holdTimer.cancel();
            this.holdTimer = null;
        }
    }

    /**
     * Moves only in drag mode; the shown value is capped at limit while dragPosition keeps the
     * finger's value, e.g. limit 40 and finger at 55 show 40 and leave 55 for tickLimit to chase.
     */
    private void onTouchMove(final float n) {
        if (this.dragging && this.pendingStep == null) {
            this.dragPosition = this.positionToValue(n - this.dragOffset);
            float limit = this.dragPosition;
            if (this.dragPosition > this.limit) {
                limit = this.limit;
            }
            this.setValue(limit);
        }
    }

    /**
     * MotionEvent UP, CANCEL and OUTSIDE all end here; startHoldTimer clears dragging first, so
     * tickLimit treats the bar as idle from now on.
     */
    private void onTouchUp(final float n) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (this.dragging) {
            this.startHoldTimer();
            if (this.pendingStep == null) {
                // The final drag value gets the same limit cap as moves.
                this.dragPosition = this.positionToValue(n - this.dragOffset);
                float limit = this.dragPosition;
                if (this.dragPosition > this.limit) {
                    limit = this.limit;
                }
                this.setValue(limit);
                this.reportUserAction();
                if (this.valueIndicator != null) {
                    this.valueIndicator.dismiss();
                }
            }
            else {
                // A step tap moves one step from the drag start value, clamped by applyValue but
                // not capped at the limit, e.g. step 1 from 7.4 gives 8.4.
                float n2;
                if (this.pendingStep > 0) {
                    n2 = this.currentValue.getValue() + this.step;
                }
                else {
                    n2 = this.currentValue.getValue() - this.step;
                }
                this.setValue(n2);
                this.reportUserAction();
                this.pendingStep = null;
                // The indicator stays up; SlideBarTask is scheduled on indicatorTimer to run after
                // 1000 ms instead of dismissing it now.
                if (this.valueIndicator != null) {
                    (this.indicatorTimer = new Timer()).schedule(new SlideBarTask(this), 1000L);
                }
            }
            // Reports the final float once per gesture, for drags and step taps alike.
            if (this.listener != null) {
                this.listener.onValueChanged(this.currentValue.getValue());
            }
        }
    }

    /**
     * Derives limit tuning from the range, e.g. 0..100 gives margin 5, threshold 50, fall 1/3 and
     * rise 0.2 per tick. The limit starts at the higher of threshold and base plus margin, capped
     * at max: base 30 gives 50, base 80 gives 85, base 98 gives 100.
     */
    private void recomputeLimits() {
        final int range = this.maxValue - this.minValue;
        this.limitMargin = range * 0.05f;
        this.limitThreshold = range * 0.5f + this.minValue;
        this.limitFallRate = range / 300.0f;
        this.limitRiseRate = range / 500.0f;
        float base;
        // The base is the live float only when it agrees with value after rounding.
        if (this.currentValue != null && this.currentValue.getStep() == this.value) {
            base = this.currentValue.getValue();
        }
        else {
            base = this.value;
        }
        if (this.limitThreshold > base + this.limitMargin) {
            this.limit = this.limitThreshold;
        }
        else {
            this.limit = base + this.limitMargin;
        }
        if (this.limit > this.maxValue) {
            this.limit = this.maxValue;
        }
    }

    /**
     * Inverse of the thumb mapping in updateLayout; returns 0 when min is not below max. With min
     * 0 the bar maps left to right, e.g. 0..100, bar left 66, width 400, x 266 gives 50; with max
     * 0 the right edge is 0 and the left edge min; otherwise the centre is 0 and each half scales
     * to its own bound. Points off the bar give out-of-range values that applyValue clamps, and
     * barBounds must already be set by updateLayout.
     */
    private float positionToValue(float n) {
        float n2 = 0.0f;
        if (this.minValue < this.maxValue) {
            if (this.minValue == 0) {
                n2 = this.maxValue * (n - this.barBounds.left) / this.barBounds.width();
            }
            else if (this.maxValue == 0) {
                n2 = this.minValue * (this.barBounds.right - n) / this.barBounds.width();
            }
            else {
                final int centerX = this.barBounds.centerX();
                if (n < centerX) {
                    n = this.minValue * (centerX - n) / (centerX - this.barBounds.left);
                }
                else {
                    n = this.maxValue * (n - centerX) / (this.barBounds.right - centerX);
                }
                return n;
            }
        }
        return n2;
    }

    /**
     * Rounds to the nearest multiple of step by adding half a step and truncating, e.g. step 5 and
     * 7.6 gives int(10.1 / 5) = 2, so 10.
     */
    private int roundToStep(final float n) {
        return (int)((n + this.step / 2.0f) / this.step) * this.step;
    }

    /**
     * Splits the bar at the limit's x position on the scale limit / maxValue: limitBounds runs
     * from there to the right edge, emptyBarBounds from the left edge to it, filledBarBounds from
     * the value segment's end (or 0) to it. E.g. bar left 66, width 400 and limit 50 of 100 put
     * the split at 266.
     */
    private void updateLimitBounds() {
        if (this.limitDrawable == null) {
            return;
        }
        final Rect rect = new Rect();
        this.getDrawingRect(rect);
        if (rect.width() != 0 && rect.height() != 0) {
            final float n = this.barBounds.left + this.barBounds.width() * this.limit / this.maxValue;
            (this.limitBounds = new Rect(this.barBounds)).left = (int)(n + 0.5);
            (this.emptyBarBounds = new Rect(this.barBounds)).right = this.limitBounds.left;
            this.filledBarBounds = new Rect(this.barBounds);
            if (this.valueBounds == null) {
                this.filledBarBounds.left = 0;
            }
            else {
                this.filledBarBounds.left = this.valueBounds.right;
            }
            this.filledBarBounds.right = this.limitBounds.left;
            // The limit drawable covers the whole bar; onDraw clips it to limitBounds.
            this.limitDrawable.setBounds(this.barBounds.left, this.barBounds.top, this.barBounds.right, this.barBounds.bottom);
        }
    }

    /**
     * Logs a volume selection with the analytics tracker after each completed touch gesture.
     */
    private void reportUserAction() {
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("volume");
    }

    /**
     * Only ever raises the limit, but always restarts the idle count, so the fall waits another
     * 250 idle ticks.
     */
    private void setLimit(final float n) {
        this.limitAge = 0;
        if (n > this.limit) {
            this.limit = n;
        }
    }

    /**
     * User-driven change: onValueCommitted receives true.
     */
    private void setValue(final float n) {
        this.applyValue(n, true);
    }

    /**
     * Change from outside: onValueCommitted receives false.
     */
    private void setValueExternal(final float n) {
        this.applyValue(n, false);
    }

    /**
     * Keeps at most one repeater; tickLimit cancels and nulls it once the limit settles, letting a
     * later call start a fresh one.
     */
    private void startRepeater() {
        if (this.repeater == null) {
            this.repeater = new TimerScheduler(new Handler(), 1);
            this.repeater.scheduleRepeating(0, 20, 20, new VolumeSlideBarRunnable(this));
        }
    }

    /**
     * Sets the live float directly and raises the limit to it, with no listener callbacks,
     * relaying out only on a change.
     */
    public void applyRemoteValue(final float n) {
        if (this.currentValue == null || n != this.currentValue.getValue()) {
            this.currentValue = new SliderValue(n);
            this.setLimit(n);
            this.updateLayout();
        }
    }

    /**
     * Acts only when min, max or step change; a range not spanning zero, min above max or a
     * negative step is ignored without notice. n becomes the clamped value, and n2 survives as
     * currentValue only if it rounds to that value, e.g. step 1 and n 7 keep n2 6.8 but drop 6.2.
     * Limits are recomputed before layout because updateLimitBounds reads them.
     */
    public void configure(final int n, final Float n2, final int minValue, final int maxValue, final int step) {
        if (minValue != this.minValue || maxValue != this.maxValue || step != this.step) {
            if (minValue > maxValue || minValue > 0 || maxValue < 0 || step < 0) {
                return;
            }
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.step = step;
            this.value = this.clampValue(n);
            this.value = this.clampValue(n);
            this.currentValue = null;
            if (n2 != null && this.value == this.roundToStep(n2)) {
                this.currentValue = new SliderValue(n2);
            }
            this.recomputeLimits();
            this.updateLayout();
        }
    }

    protected void onAttached(final View view) {
    }

    /**
     * Stops the repeater so it does not keep ticking after the view leaves the window.
     */
    protected void onDetached(final View view) {
        if (this.repeater != null) {
            this.repeater.cancelAll();
            this.repeater = null;
        }
    }

    /**
     * Drawn back to front: bar, limit zone, value segment, then the thumb, shown only while
     * enabled as touch handling also requires. With no value segment the bar shows left of the
     * limit; otherwise it shows between the segment's end and the limit.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.valueBounds == null) {
            if (this.barDrawable != null) {
                canvas.save();
                if (this.emptyBarBounds != null) {
                    canvas.clipRect(this.emptyBarBounds, Region.Op.INTERSECT);
                }
                this.barDrawable.draw(canvas);
                canvas.restore();
            }
            if (this.limitDrawable != null && this.limitBounds != null) {
                canvas.save();
                canvas.clipRect(this.limitBounds, Region.Op.INTERSECT);
                this.limitDrawable.draw(canvas);
                canvas.restore();
            }
        }
        else {
            if (this.barDrawable != null) {
                canvas.save();
                if (this.filledBarBounds != null) {
                    canvas.clipRect(this.filledBarBounds, Region.Op.INTERSECT);
                }
                this.barDrawable.draw(canvas);
                canvas.restore();
            }
            if (this.limitDrawable != null && this.limitBounds != null) {
                canvas.save();
                canvas.clipRect(this.limitBounds, Region.Op.INTERSECT);
                this.limitDrawable.draw(canvas);
                canvas.restore();
            }
            if (this.valueDrawable != null) {
                canvas.save();
                canvas.clipRect(this.valueBounds, Region.Op.INTERSECT);
                this.valueDrawable.draw(canvas);
                canvas.restore();
            }
        }
        if (this.thumbDrawable != null && this.isEnabled()) {
            this.thumbDrawable.draw(canvas);
        }
    }

    /**
     * Geometry depends on the laid-out size, so it is rebuilt on every layout pass.
     */
    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        this.updateLayout();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Every event reaches the gesture detector first so double taps are seen alongside the
        // handling below.
        this.gestureDetector.onTouchEvent(motionEvent);
        // Actions 0, 1, 2, 3 and 4 are DOWN, UP, MOVE, CANCEL and OUTSIDE; others get View's
        // default handling.
        switch (motionEvent.getAction()) {
            default: {
                return super.onTouchEvent(motionEvent);
            }
            case 2: {
                this.onTouchMove(motionEvent.getX());
                return true;
            }
            case 0: {
                this.onTouchDown(motionEvent.getX());
                return true;
            }
            case 1:
            case 3:
            case 4: {
                this.onTouchUp(motionEvent.getX());
                return true;
            }
        }
    }

    public void setAutoReset(final boolean autoReset) {
        this.autoReset = autoReset;
    }

    public void setBarDrawable(final Drawable drawable) {
        if (this.barDrawable != drawable) {
            this.barDrawable = drawable;
            this.updateLayout();
        }
    }

    public void setHoldTime(final int holdTime) {
        this.holdTime = holdTime;
    }

    public void setInteractive(final boolean interactive) {
        this.interactive = interactive;
    }

    public void setListener(final SlideBarListener listener) {
        this.listener = listener;
    }

    public void setLockObject(final Object lockObject) {
        this.lockObject = lockObject;
    }

    /**
     * Takes a level from outside: marks external control, raises the limit to it, relayouts and
     * starts the repeater; an unchanged clamped level does nothing.
     */
    public void setReceiveValue(final int n) {
        this.externalUpdate = true;
        final int clampValue = this.clampValue(n);
        if (clampValue != this.value) {
            this.value = clampValue;
            this.setLimit(clampValue);
            this.updateLayout();
            this.startRepeater();
        }
    }

    public void setThumb(final Drawable thumbDrawable) {
        if (this.thumbDrawable != thumbDrawable) {
            this.thumbDrawable = thumbDrawable;
            this.updateLayout();
        }
    }

    /**
     * Raises the limit to at least n, then applies n as an outside change.
     */
    public void setUiValue(final float n) {
        this.setLimit(n);
        this.setValueExternal(n);
    }

    public void setValueDrawable(final Drawable valueDrawable) {
        if (this.valueDrawable != valueDrawable) {
            this.valueDrawable = valueDrawable;
            this.updateLayout();
        }
    }

    /**
     * Both overloads dismiss the current popup before replacing the indicator.
     */
    public void setValueIndicator(final ValueFormatter valueFormatter) {
        if (this.valueIndicator != null) {
            this.valueIndicator.dismiss();
        }
        this.valueIndicator = new ValueIndicator(valueFormatter);
    }

    public void setValueIndicator(final ValueIndicator valueIndicator) {
        if (this.valueIndicator != null) {
            this.valueIndicator.dismiss();
        }
        this.valueIndicator = valueIndicator;
    }

    public void setValueIndicatorColor(final int valueIndicatorColor) {
        this.valueIndicatorColor = valueIndicatorColor;
    }

    /**
     * Enters drag state from the thumb's current position like a touch down, but flagged external
     * so tickLimit moves only the limit, not the value.
     */
    public final void startExternalControl() {
        this.externalUpdate = true;
        this.resetDragState();
        this.startRepeater();
    }

    /**
     * Ends the drag, replaces any earlier hold timer and, when holdTime is positive, runs
     * VolumeSlideBarTimerTask after holdTime ms. While holdTimer is non-null, updateLayout keeps
     * showing the live float even if its step disagrees with value.
     */
    public final void startHoldTimer() {
        this.dragging = false;
        if (this.holdTimer != null) {
            this.holdTimer.cancel();
            this.holdTimer = null;
        }
        if (this.holdTime > 0) {
            (this.holdTimer = new Timer()).schedule(new VolumeSlideBarTimerTask(this), this.holdTime);
        }
    }

    /**
     * Cancels the delayed indicator task and dismisses the popup.
     */
    public final void hideIndicator() {
        if (this.indicatorTimer != null) {
            this.indicatorTimer.cancel();
        }
        if (this.valueIndicator != null) {
            this.valueIndicator.dismiss();
        }
    }

    // Runs on each repeater tick: moves the limit marker towards the current value
    // and stops the repeater once it has settled.
    public final void tickLimit() {
        // limitAge counts idle ticks up to 250 and is held at 0 during a drag.
        if (this.dragging) {
            this.limitAge = 0;
        }
        else if (this.limitAge < 250) {
            ++this.limitAge;
        }
        if (!this.dragging) {
            float value;
            if (this.currentValue != null && this.currentValue.getStep() == this.value) {
                value = this.currentValue.getValue();
            }
            else {
                value = this.value;
            }
            // After 250 idle ticks the limit falls by limitFallRate per tick while above both base
            // plus margin and the threshold, and the repeater stops once it reaches either. E.g.
            // range 0..100 and base 20: from 90 it falls about 1/3 per tick and stops at 50 after
            // about 120 ticks.
            if (this.limitAge >= 250) {
                if (this.limit > this.limitMargin + value && this.limit > this.limitThreshold) {
                    this.limit -= this.limitFallRate;
                    if (this.limit <= value + this.limitMargin || this.limit <= this.limitThreshold) {
                        if (this.repeater != null) {
                            this.repeater.cancel(0);
                            this.repeater = null;
                        }
                    }
                }
                else if (this.repeater != null) {
                    this.repeater.cancel(0);
                    this.repeater = null;
                }
            }
            // A limit below base plus margin rises by limitRiseRate per tick, stopping the
            // repeater once it gets there and never passing max.
            if (this.limit < value + this.limitMargin) {
                this.limit += this.limitRiseRate;
                if (this.limit >= value + limitMargin && repeater != null) {
                    repeater.cancel(0);
                    repeater = null;
                }
                if (this.limit >= this.maxValue) {
                    this.limit = this.maxValue;
                }
            }
        }
        else {
            // During a drag the limit chases the finger, e.g. at rise 0.2 per tick going from 50
            // to a finger at 60 takes 50 ticks, and a touch drag still beyond it pulls the value
            // up with it.
            if (this.dragPosition > this.limit) {
                this.limit += this.limitRiseRate;
            }
            if (this.limit > this.maxValue) {
                this.limit = this.maxValue;
            }
            if (this.pendingStep == null && !this.externalUpdate && this.dragPosition > this.limit) {
                this.setValue(this.limit);
            }
        }
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public Drawable getBarDrawable() {
        return this.barDrawable;
    }

    public int getHoldTime() {
        return this.holdTime;
    }

    public int getMax() {
        return this.maxValue;
    }

    public int getMin() {
        return this.minValue;
    }

    public Drawable getThumb() {
        return this.thumbDrawable;
    }

    /**
     * Prefers the live float whenever one exists, even if it disagrees with value.
     */
    public float getUiValue() {
        if (this.currentValue != null) {
            return this.currentValue.getValue();
        }
        return this.value;
    }

    /**
     * Returns value unless the live float rounds to it.
     */
    public float getUiValueHw() {
        if (this.currentValue == null || this.currentValue.getStep() != this.value) {
            return this.value;
        }
        return this.currentValue.getValue();
    }

    public Drawable getValueDrawable() {
        return this.valueDrawable;
    }

    /**
     * Needs the bar and value drawables and a non-empty size. The shown number is the live float
     * during a drag or hold (value if none), otherwise the live float only when it rounds to
     * value. Geometry is set before updateLimitBounds, which reads barBounds and valueBounds, and
     * invalidate then requests the redraw.
     */
    final void updateLayout() {
        if (this.barDrawable == null || this.valueDrawable == null) {
            return;
        }
        float n = 0.0f;

        if (this.holdTimer != null || dragging) {
            n = (currentValue == null) ? value : currentValue.getValue();
        } else if (currentValue == null || currentValue.getStep() != value) {
            n = value;
        } else {
            n = currentValue.getValue();
        }

        final Rect drawingRect = new Rect();
        this.getDrawingRect(drawingRect);
        if (drawingRect.width() == 0 || drawingRect.height() == 0) {
            return;
        }
        float n3 = 0.0f;
        if (this.thumbDrawable != null) {
            // The thumb's touch width is 44 dp converted to pixels; with no thumb it is 0.
            n3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0f, this.getResources().getDisplayMetrics());
        }
        this.thumbWidth = (int)n3;
        this.barBounds = new Rect(drawingRect);
        final Rect barBounds = this.barBounds;
        // The bar is inset by half a thumb on each side so the thumb stays inside the view at
        // either end.
        barBounds.left += this.thumbWidth / 2;
        final Rect barBounds2 = this.barBounds;
        barBounds2.right -= this.thumbWidth / 2;
        final int intrinsicHeight = this.barDrawable.getIntrinsicHeight();
        // The bar is centred vertically at its drawable's intrinsic height.
        this.barBounds.top = (drawingRect.height() - intrinsicHeight) / 2;
        final Rect barBounds3 = this.barBounds;
        barBounds3.bottom = barBounds3.top + intrinsicHeight;
        // Maps the shown number to an x position, from one edge for a range ending at zero,
        // otherwise from the centre, e.g. -50..50, centre 266, width 400 and n -25 give 266 - 200
        // * (-25) / (-50) = 166.
        if (this.minValue == 0 && this.maxValue == 0) {
            this.thumbCenter = this.barBounds.centerX();
        }
        else if (this.minValue == 0) {
            this.thumbCenter = this.barBounds.left + this.barBounds.width() * n / this.maxValue;
        }
        else if (this.maxValue == 0) {
            this.thumbCenter = this.barBounds.right - this.barBounds.width() * n / this.minValue;
        }
        else if (n < 0.0f) {
            this.thumbCenter = this.barBounds.centerX() - this.barBounds.width() / 2 * n / this.minValue;
        }
        else {
            this.thumbCenter = this.barBounds.centerX() + this.barBounds.width() / 2 * n / this.maxValue;
        }
        // No value segment at zero or on an empty range; otherwise it spans from the zero point
        // (an edge or the centre) to the thumb.
        if (n == 0.0f || this.minValue == this.maxValue) {
            this.valueBounds = null;
            this.barDrawable.setBounds(this.barBounds.left, this.barBounds.top, this.barBounds.right, this.barBounds.bottom);
        }
        else {
            this.valueBounds = new Rect(this.barBounds);
            if (this.minValue == 0) {
                this.valueBounds.left = this.barBounds.left;
                this.valueBounds.right = (int)(this.thumbCenter + 0.5);
            }
            else if (this.maxValue == 0) {
                this.valueBounds.left = (int)(this.thumbCenter + 0.5);
                this.valueBounds.right = this.barBounds.right;
            }
            else if (n < 0.0f) {
                this.valueBounds.left = (int)(this.thumbCenter + 0.5);
                this.valueBounds.right = this.barBounds.centerX();
            }
            else {
                this.valueBounds.left = this.barBounds.centerX();
                this.valueBounds.right = (int)(this.thumbCenter + 0.5);
            }
            // Both drawables cover the full bar; onDraw shows only their clipped parts.
            this.barDrawable.setBounds(this.barBounds.left, this.barBounds.top, this.barBounds.right, this.barBounds.bottom);
            this.valueDrawable.setBounds(this.barBounds.left, this.barBounds.top, this.barBounds.right, this.barBounds.bottom);
        }
        // The thumb is placed at its intrinsic size, centred on thumbCenter and on the bar's
        // vertical centre.
        if (this.thumbDrawable != null) {
            final Rect rect = new Rect();
            final int intrinsicWidth = this.thumbDrawable.getIntrinsicWidth();
            final int intrinsicHeight2 = this.thumbDrawable.getIntrinsicHeight();
            rect.left = (int)(this.thumbCenter + 0.5) - intrinsicWidth / 2;
            rect.right = rect.left + intrinsicWidth;
            rect.top = this.barBounds.centerY() - intrinsicHeight2 / 2;
            rect.bottom = rect.top + intrinsicHeight2;
            this.thumbDrawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        }
        this.updateLimitBounds();
        this.invalidate();
    }
    /**
     * onDoubleTapEvent sees the down, moves and up of the second tap, so the reset may be
     * requested more than once; applyValue ignores repeats of the same value.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
            VolumeSlideBar.this.onDoubleTap(motionEvent.getX());
            return true;
        }
    }

    /**
     * Immutable pair of a float and its rounded step, rounded with the step in force at creation;
     * configure rebuilds it after changing step.
     */
    private class SliderValue
    {
        private final float value;
        private final int step;

        SliderValue(final float n) {
            this.value = n;
            this.step = VolumeSlideBar.this.roundToStep(n);
        }

        int getStep() {
            return this.step;
        }

        float getValue() {
            return this.value;
        }
    }

    /**
     * Wraps the shared HintController popup; target holds the view its hint was opened on, and
     * VolumeSlideBar passes it rounded steps to format.
     */
    public static class ValueIndicator
    {
        private ValueFormatter formatter;
        private HintController popup;
        private View target;

        public ValueIndicator(final ValueFormatter formatter) {
            this.formatter = formatter;
            this.popup = HintController.getInstance();
        }

        public void dismiss() {
            if (this.popup.isSameViewType(this.target)) {
                this.popup.stopHints();
            }
            this.target = null;
        }

        /**
         * Calls showHintAt only when no target is held or isSameViewType(view) is false, then
         * records view as the target.
         */
        public void show(final View view, final int n, final int n2, final HintController.HintType type) {
            if (this.target == null || !this.popup.isSameViewType(view)) {
                this.target = view;
                this.popup.showHintAt(view, this.formatter.formatValue(n), type, n2);
            }
        }

        /**
         * Passes the new text to hideHint only while a target is held and isSameViewType confirms
         * it.
         */
        public void updateText(final int n) {
            if (this.target != null && this.popup.isSameViewType(this.target)) {
                this.popup.hideHint(this.formatter.formatValue(n));
            }
        }

        /**
         * Same as the other show, with the hint type chosen by the formatter's showsUnit.
         */
        public void show(final View view, final int n, final int n2) {
            if (this.target == null || !this.popup.isSameViewType(view)) {
                this.target = view;
                if (this.formatter.showsUnit()) {
                    this.popup.showHintAt(view, this.formatter.formatValue(n), HintController.HintType.ValueIndicatorWithUnit, n2);
                }
                else {
                    this.popup.showHintAt(view, this.formatter.formatValue(n), HintController.HintType.ValueIndicator, n2);
                }
            }
        }
    }

    /**
     * onDragStart gets the start value at touch down, onDragMove each changed float,
     * onValueCommitted the rounded step and whether the user caused it when it differs from value,
     * and onValueChanged the final float on release.
     */
    public interface SlideBarListener
    {
        void onDragMove(float p0);

        void onDragStart(float p0);

        void onValueChanged(float p0);

        void onValueCommitted(int p0, boolean p1);
    }

    /**
     * formatValue receives rounded steps, not raw floats.
     */
    public interface ValueFormatter
    {
        String formatValue(int p0);

        boolean showsUnit();
    }
}
