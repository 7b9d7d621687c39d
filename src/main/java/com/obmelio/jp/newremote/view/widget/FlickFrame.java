/*
 * Detects one flick gesture over the frame's children and reports it to the single directional
 * listener that is set. onInterceptTouchEvent records the start point on ACTION_DOWN and passes
 * later move, up and outside events to handleTouch. handleTouch compares the current point with
 * that start, using flickDistance as the threshold. When a flick matches, it fires the listener,
 * clears tracking and returns true, so the frame takes the rest of the gesture away from the
 * child. onTouchEvent runs the same path when the frame receives the events itself. startX, startY
 * and tracking are the state both entry points share.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FlickFrame extends FrameLayout {

    /**
     * The four listener types have the same method shape; having separate types lets the
     * setListener overloads choose the direction at compile time.
     */
    public interface FlickDownListener {
        void onFlick();
    }

    public interface FlickUpListener {
        void onFlick();
    }

    public interface FlickLeftListener {
        void onFlick();
    }

    public interface FlickRightListener {
        void onFlick();
    }

    private FlickUpListener upListener;
    private FlickDownListener downListener;
    private FlickLeftListener leftListener;
    private FlickRightListener rightListener;

    /**
     * Minimum travel, in MotionEvent coordinate units, before a move counts as a flick;
     * setDistance never lets it drop below 10.
     */
    private float flickDistance = 10;

    /**
     * Reference point for the current gesture, set on ACTION_DOWN in onInterceptTouchEvent and
     * moved by handleTouch when it rebases the measurement.
     */
    private float startX;
    private float startY;

    private boolean disabled = false;
    /**
     * Only ACTION_DOWN in onInterceptTouchEvent sets this true; it is cleared once a flick fires
     * or the gesture ends, so each touch sequence reports at most one flick.
     */
    boolean tracking;

    public FlickFrame(Context context) {
        super(context);
    }

    public FlickFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when a listener fired. Vertical directions are tested before horizontal
     * ones, and every test is strict, so travel of exactly flickDistance never fires.
     */
    private boolean handleTouch(MotionEvent event) {
        // A move past the distance in a direction without a listener restarts
        // the measurement from the current point if the opposite direction has one
        boolean consumed = false;
        if (tracking) {
            float cx = event.getX();
            float cy = event.getY();

            // Up means the finger is now above the start by more than flickDistance, since screen
            // y grows downward.
            if (startY > cy + flickDistance) {
                if (upListener != null) {
                    consumed = true;
                    tracking = false;
                    upListener.onFlick();
                    // Returning here stops any later check from firing a second direction for the
                    // same event.
                    return consumed;
                }
                if (downListener != null) {
                    startY = cy;
                }
            }

            // Example with distance 10 and only an up listener: down at y=100, then a move to
            // y=115 rebases startY to 115 here, then a move to y=104 passes 115 > 104 + 10 and
            // fires up.
            if (startY + flickDistance < cy) {
                if (downListener != null) {
                    consumed = true;
                    tracking = false;
                    downListener.onFlick();
                    return consumed;
                }
                if (upListener != null) {
                    startY = cy;
                }
            }

            if (startX > cx + flickDistance) {
                if (leftListener != null) {
                    consumed = true;
                    tracking = false;
                    leftListener.onFlick();
                    return consumed;
                }
                if (rightListener != null) {
                    startX = cx;
                }
            }

            if (startX + flickDistance < cx) {
                if (rightListener != null) {
                    consumed = true;
                    tracking = false;
                    rightListener.onFlick();
                    return consumed;
                }
                if (leftListener != null) {
                    startX = cx;
                }
            }

        }

        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disabled) {
            return super.onInterceptTouchEvent(event);
        }
        boolean consumed = false;
        // The action is matched unmasked, so secondary-pointer actions and ACTION_CANCEL fall to
        // default and stop tracking.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // This is the only place tracking starts; onTouchEvent's own ACTION_DOWN branch
                // relies on it having run.
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                consumed = handleTouch(event);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                consumed = handleTouch(event);
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                consumed = handleTouch(event);
                tracking = false;
                break;
            default:
                tracking = false;
                break;
        }
        // Returning true takes the remaining events of this gesture away from the child under the
        // finger and sends them to onTouchEvent.
        return consumed || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            super.onTouchEvent(event);
        }
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what lets the later MOVE and UP events of the gesture
                // reach this view when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                consumed = handleTouch(event);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                consumed = handleTouch(event);
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                consumed = handleTouch(event);
                tracking = false;
                break;
            default:
                tracking = false;
                break;
        }
        return consumed || super.onTouchEvent(event);
    }

    public void setDisable(boolean disable) {
        disabled = disable;
    }

    public void setDistance(float distance) {
        // Clamps to a floor of 10: setDistance(4) gives 10, setDistance(25) gives 25.
        if (distance > 10) {
            flickDistance = distance;
        } else {
            flickDistance = 10;
        }
    }

    /**
     * Each overload replaces all four listeners, so at most one direction is active and any
     * earlier listener for another direction is dropped; passing null leaves none.
     */
    public void setListener(FlickUpListener upListener) {
        this.upListener = upListener;
        this.downListener = null;
        this.leftListener = null;
        this.rightListener = null;
    }

    public void setListener(FlickDownListener downListener) {
        this.upListener = null;
        this.downListener = downListener;
        this.leftListener = null;
        this.rightListener = null;
    }

    public void setListener(FlickLeftListener leftListener) {
        this.upListener = null;
        this.downListener = null;
        this.leftListener = leftListener;
        this.rightListener = null;
    }

    public void setListener(FlickRightListener rightListener) {
        this.upListener = null;
        this.downListener = null;
        this.leftListener = null;
        this.rightListener = rightListener;
    }

}
