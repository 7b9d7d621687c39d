/*
 * Label that, on each layout, finds the largest text size that fits its padded box. It starts from
 * the size set at construction and steps down one pixel at a time, measuring the wrapped text with
 * a StaticLayout at the inner width until its height fits. A new size is applied and reported to
 * the delegate only when it differs from the last fitted one; setDelegate clears that memory and
 * requests layout so a new delegate hears the current size.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A label that shrinks its text size until its text fits in its bounds,
 * and tells the delegate the size it chose (so other labels can use the same size).
 */
public class AutoScaleTextLabel extends TextView {

    public interface AutoScaleTextLabelListener {
        void onTextSizeChanged(float textSize);
    }

    private AutoScaleTextLabelListener delegate;
    private float maxTextSize;
    private float fittedSize;

    public AutoScaleTextLabel(Context context) {
        this(context, null);
    }

    public AutoScaleTextLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here, so every later fit starts from this size, not from a size set by an
        // earlier fit.
        maxTextSize = getTextSize();
    }

    public void setDelegate(AutoScaleTextLabelListener delegate) {
        this.delegate = delegate;
        fittedSize = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) {
                break;
            }
            // Example: from 40px where 6sp is 15.75px, sizes 40 down to 16 are measured; if none
            // fits, 15 is used without measuring.
            size -= 1;
        }
        if (size != fittedSize) {
            fittedSize = size;
            // setTextSize triggers another layout, which computes the same size; the fittedSize
            // check stops it from repeating.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (delegate != null) {
                delegate.onTextSizeChanged(size);
            }
        }
    }
}
