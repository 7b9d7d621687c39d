/*
 * Draws a glow drawable across the view's full width, centred vertically on valuePos, and starting
 * fully transparent. The drawable comes from a thumb_drawable XML attribute that holds a resource
 * reference, or from setThumb. Layout, setThumb and setValuePos each recompute the drawable's
 * bounds and redraw. show makes the glow fully opaque, and unless immediate is true it starts a
 * repeating TimerScheduler task that hands this view to a GlowFadeTask.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;

public class LineGlow extends View {
    protected Rect bounds;

    protected Drawable thumb;

    protected int valuePos;

    protected int thumbHeight;

    TimerScheduler animator;

    int alpha;

    public LineGlow(Context context) {
        super(context);
        initThumb(context, null);
    }

    public LineGlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumb(context, attrs);
    }

    public LineGlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThumb(context, attrs);
    }

    private Drawable loadThumbDrawable(Context context, AttributeSet attrs, String attributeName) {
        // The attribute is read with no namespace, so it must be written unprefixed in XML; an
        // absent or non-reference value gives 0 and therefore no drawable.
        int attrIndex = attrs.getAttributeResourceValue(null, attributeName, 0);
        return attrIndex != 0 ? ResourceUtils.getDrawableCompat(attrIndex) : null;
    }

    private void updateBounds() {
        if (thumb == null) {
            return;
        }

        Rect oldBounds = new Rect();
        getDrawingRect(oldBounds);
        // Before layout the drawing rect is empty, and bounds stays unset until a later call;
        // updateThumbBounds needs it set.
        if (oldBounds.width() == 0 || oldBounds.height() == 0) {
            return;
        }

        if (thumb != null) {
            // 44 dp converted to pixels; at a density of 2.0 this gives 88.
            thumbHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    getResources().getDisplayMetrics());
        } else {
            thumbHeight = 0;
        }
        bounds = new Rect(oldBounds);

        updateThumbBounds();
        invalidate();
    }

    private void initThumb(Context context, AttributeSet attrs) {
        if (attrs != null) {
            thumb = loadThumbDrawable(context, attrs, "thumb_drawable");
        }

        alpha = 0;

        if (thumb != null) {
            // mutate keeps the alpha change from affecting other drawables that share the same
            // resource state; the glow stays invisible until show.
            thumb.mutate().setAlpha(alpha);
        }
    }

    private void updateThumbBounds() {
        Rect thumbBounds = new Rect();
        // Example: valuePos 200 and intrinsic height 40 give vertical bounds 180 to 220, spanning
        // the full width.
        int size = thumb.getIntrinsicHeight();

        thumbBounds.left = bounds.left;
        thumbBounds.right = bounds.right;
        thumbBounds.top = valuePos - size / 2;
        thumbBounds.bottom = thumbBounds.top + size;
        thumb.setBounds(thumbBounds.left, thumbBounds.top, thumbBounds.right, thumbBounds.bottom);
    }

    public void show(boolean immediate) {
        if (animator != null) {
            // Cancelling first keeps two scheduled tasks from changing the alpha at the same time.
            animator.cancel(0);
        }
        alpha = 255;
        thumb.mutate().setAlpha(alpha);

        if (!immediate) {
            // new Handler() binds to the calling thread's Looper, so show must run on a thread
            // that has one, such as the UI thread.
            animator = new TimerScheduler(new Handler(), 1);
            animator.scheduleRepeating(0, 100, 20, new GlowFadeTask(this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb != null) {
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    public void setThumb(Drawable thumb) {
        // The same instance is ignored; a new drawable starts invisible.
        if (this.thumb == thumb) {
            return;
        }
        this.thumb = thumb;
        alpha = 0;
        this.thumb.mutate().setAlpha(alpha);
        updateBounds();
    }

    /**
     * Vertical centre of the glow, in this view's pixel coordinates.
     */
    public void setValuePos(int value) {
        this.valuePos = value;
        updateBounds();
    }
}
