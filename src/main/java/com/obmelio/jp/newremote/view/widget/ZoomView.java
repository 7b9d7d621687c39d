package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A view that can be panned and zoomed.
 * 
 */
public abstract class ZoomView extends View {

    private static int MODE_NONE = 0;

    private static int MODE_DRAG = 1;

    private static int MODE_ZOOM = 2;

    /**
     * A minimum of 1 means the content never shrinks below the view's size.
     */
    private static float MIN_SCALE = 1.0f;

    private static float MAX_SCALE = 5.0f;

    private int mode;

    private float scale = 1f;

    private float dragStartX = 0;

    private float dragStartY = 0;

    private float pivotX = 0;

    private float pivotY = 0;

    private float offsetX = 0;

    private float offsetY = 0;

    private float lastOffsetX = 0;

    private float lastOffsetY = 0;

    private boolean moved;

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth != 0 && viewHeight != 0) {
            // apply current zoom factor around origin
            canvas.scale(scale, scale);

            // offsetX, offsetY describe how much we need to shift the content from
            // its origin to follow the users drag; keep the zoomed content
            // from being dragged past its edges
            if ((offsetX * -1) < 0) {
                // The offset is kept within viewSize * (1 - scale) .. 0. Width 400 at scale 2
                // allows offsetX from -400 to 0, so no edge is dragged inside the view.
                offsetX = 0;
            } else if ((offsetX * -1) > (viewWidth * (scale - 1))) {
                offsetX = viewWidth * (1 - scale);
            }

            if ((offsetY * -1) < 0) {
                offsetY = 0;
            } else if ((offsetY * -1) > (viewHeight * (scale - 1))) {
                offsetY = viewHeight * (1 - scale);
            }

            // translate by full current offset, but account for top-left
            // zoom-scaling performed by canvas.scale() above
            canvas.translate(offsetX / scale, offsetY / scale);
        }

        // let the base view draw with the transformation applied above
        super.onDraw(canvas);

        // render own content
        drawContent(canvas);

        // restore matrix
        canvas.restore();
    }

    /**
     * Draw view content here. The matrix will be assigned a proper zoom and pan state.
     * 
     * @param canvas to draw on
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * Field initialisers run after the super constructor, so getContext() is already set here.
     */
    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mode = MODE_DRAG;
            // The previous offset is subtracted so a new drag continues from where the last one
            // ended.
            dragStartX = event.getX() - lastOffsetX;
            dragStartY = event.getY() - lastOffsetY;
            pivotX = event.getX();
            pivotY = event.getY();
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            mode = MODE_ZOOM;
            break;

        case MotionEvent.ACTION_UP:
            moved = false;
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
            mode = MODE_NONE;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
            break;

        case MotionEvent.ACTION_MOVE:
            // Panning pauses while two fingers pinch, so a zoom does not also drag the content.
            if (mode != MODE_ZOOM) {
                offsetX = (event.getX() - dragStartX);
                offsetY = event.getY() - dragStartY;
            }
            double distance = Math.sqrt(Math.pow((event.getX() - (dragStartX + lastOffsetX)), 2)
                    + Math.pow((event.getY() - (dragStartY + lastOffsetY)), 2));
            if (distance > 0) {
                moved = true;
            }
            break;
        }
        scaleDetector.onTouchEvent(event);

        // Redraw only when dragging zoomed content that has moved, or while zooming.
        if ((mode == MODE_DRAG && scale != 1f && moved) || mode == MODE_ZOOM) {
            // do not use layout or requestLayout
            invalidate();
        }

        // Returning true keeps the rest of the gesture, including the scale detector's events,
        // coming to this view.
        return true; // indicate event was handled
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // zoom around the point where the touch started
            float last = scale;
            scale *= detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            // Example: going from scale 1 to 2 with pivotX 100 shifts offsetX by -100, keeping the
            // touched point in place when nothing was panned before.
            offsetX += ((last - scale) * pivotX);
            offsetY += ((last - scale) * pivotY);
            invalidate();
            return true;
        }
    }
}
