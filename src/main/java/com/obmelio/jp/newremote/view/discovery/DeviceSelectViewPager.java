/*
 * A ViewPager that passes each onPageScrolled call, after the base handling, to one optional
 * listener held weakly. While it has no child views, it refuses all touch handling.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class DeviceSelectViewPager extends ViewPager {
    /**
     * Weak, so registering does not keep the listener alive; once it is collected, callbacks stop.
     * setListener replaces any earlier listener.
     */
    WeakReference<PageScrollListener> listener;

    public interface PageScrollListener {
        void onPageScrolled(int currentPage, float offset, int offsetPx);
    }

    public DeviceSelectViewPager(Context context) {
        super(context);
    }

    public DeviceSelectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageScrolled(int currentPage, float offset, int offsetPx) {
        super.onPageScrolled(currentPage, offset, offsetPx);
        if (listener != null && listener.get() != null) {
            listener.get().onPageScrolled(currentPage, offset, offsetPx);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With zero children, both intercept and touch return false without calling the base
        // class, so an empty pager ignores drags.
        return getChildCount() != 0 && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getChildCount() != 0 && super.onTouchEvent(event);
    }

    public void setListener(PageScrollListener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
