/*
 * Touch tile that calls the delegate's onHighlight on press and leaves repeat and release to tasks
 * posted on its own Handler. ACTION_DOWN presses the view, highlights once and posts a
 * CursorPollTask after 500 ms; ACTION_UP and ACTION_CANCEL post a CursorRefreshTask. onRepeat
 * highlights again and posts a CursorResetTask 200 ms later only while still pressed. onCancel
 * drops every pending post and clears the pressed state.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cursor key tile: a touch sends the key once, and holding it repeats the key until it is released.
 */
public class CursorView extends View {
    public interface CursorViewListener {
        void onHighlight();
    }

    private static final int REPEAT_DELAY = 500;
    private static final int REPEAT_INTERVAL = 200;

    private final Handler handler = new Handler();
    private CursorViewListener delegate;

    public CursorView(Context context) {
        super(context);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(CursorViewListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or without a delegate, touches are not consumed.
        if (!isEnabled() || delegate == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                delegate.onHighlight();
                handler.postDelayed(new CursorPollTask(this), REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.post(new CursorRefreshTask(this));
                return true;
            default:
                return true;
        }
    }

    final void onRepeat() {
        if (isPressed() && delegate != null) {
            delegate.onHighlight();
            handler.postDelayed(new CursorResetTask(this), REPEAT_INTERVAL);
        }
    }

    final void onCancel() {
        handler.removeCallbacksAndMessages(null);
        setPressed(false);
    }
}
