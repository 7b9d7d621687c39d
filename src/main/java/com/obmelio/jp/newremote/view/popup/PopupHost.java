/*
 * Wraps a popup in a transparent container that catches the back key and touches outside the
 * popup's view, and shows the popup once layout has happened. showAtAnchor sizes the content to
 * wrap its contents, and showFullScreen makes it match the container. Either way the popup may
 * adjust the layout parameters, its view is added, and its show is called only after the container
 * is laid out, so sizes are known. dismiss and hide route back into the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

public class PopupHost {
    PopupBase popup;
    private View contentView;
    private ContainerFrameLayout container;
    private Context context;
    /**
     * Cleared by disableDismiss; while false, neither the back key nor an outside touch closes the
     * popup.
     */
    private boolean dismissOnTouch = true;

    public PopupHost(Context context, PopupBase popup) {
        this.context = context;
        this.popup = popup;
    }

    /**
     * Goes through forceDismiss, unlike hide, which asks the popup to dismiss itself normally.
     */
    public void dismiss() {
        if (popup != null) {
            popup.forceDismiss();
        }
    }

    public void hide(boolean animated) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public View showAtAnchor() {
        container = new ContainerFrameLayout(context);
        container.setBackgroundColor(0x00000000);
        // Stored so that touch handling can test taps against the popup's own bounds.
        contentView = popup.createView(container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Lets the popup change the parameters before the view is added; the two popups here leave
        // them untouched.
        popup.applyLayoutParams(lp);
        container.addView(contentView, lp);
        // Delays show until the container has a size, because placement reads the measured widths
        // of the popup and container.
        ExternalAppUtils.whenLaidOut(container, new PopupShownListener(this));
        return container;
    }

    public View showFullScreen() {
        container = new ContainerFrameLayout(context);
        container.setBackgroundColor(0x00000000);
        contentView = popup.createView(container);
        // Unlike showAtAnchor, the content fills the container, so an outside-touch dismissal can
        // only come from ACTION_OUTSIDE.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        popup.applyLayoutParams(lp);
        container.addView(contentView, lp);
        ExternalAppUtils.whenLaidOut(container, new PopupReadyListener(this));
        return container;
    }

    public void disableDismiss() {
        dismissOnTouch = false;
    }

    public View getContainer() {
        return container;
    }

    private class ContainerFrameLayout extends FrameLayout {
        public ContainerFrameLayout(Context context) {
            super(context);
        }

        /**
         * Tracks a back press from its first down event and dismisses on the matching up, so a
         * long press or cancelled press does not close the popup.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                // Without a dispatcher state, back presses cannot be tracked and are passed on
                // unchanged.
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    // Consuming the down event is needed for the later up event to count as a
                    // tracked press.
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled()
                        && dismissOnTouch) {
                    dismiss();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // getX and getY include translation, so during the entry animation the tested
                // bounds follow the moving view.
                int localX = (int)contentView.getX();
                int localY = (int)contentView.getY();
                if (!new Rect(localX, localY, localX + contentView.getWidth(), localY + contentView.getHeight()).contains(x, y)) {
                    if (dismissOnTouch) {
                        dismiss();
                    }
                }
                // Every down event is consumed, whether or not it dismissed the popup, so touches
                // never reach views behind the container.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE && dismissOnTouch) {
                dismiss();
                return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Routes accessibility events to the popup content once it exists, falling back to the
         * container before that.
         */
        public void sendAccessibilityEvent(int eventType) {
            if (contentView != null) {
                contentView.sendAccessibilityEvent(eventType);
            } else {
                super.sendAccessibilityEvent(eventType);
            }
        }
    }
}
