/*
 * Process-wide relay for on-screen hints: views call it to show, hide, dismiss or stop hints, and
 * it forwards each call to a single registered listener. The listener and the last anchor view are
 * both held weakly. Every call therefore does nothing once the listener is unset or collected, and
 * the controller does not keep views alive.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

import java.lang.ref.WeakReference;

public class HintController {

    public enum HintType {
        ContentIInfo(0),
        ValueIndicator(1),
        ValueIndicatorWithUnit(2),
        ValueIndicatorWithMsec(3);

        /**
         * Fixed numeric code per type, 0 through 3 in declaration order.
         */
        public final int code;

        HintType(int code) {
            this.code = code;
        }
    }

    public interface HintListener {
        void dismiss();

        void show(View anchor, String text, HintType type, int delayMsec);

        void hide(String msgLabel);

        void stop();
    }

    private static HintController instance = new HintController();

    private WeakReference<HintListener> listener;
    private WeakReference<View> anchor;

    public static HintController getInstance() {
        return instance;
    }

    private HintController() {
    }

    public void dismiss() {
        if (listener != null && listener.get() != null) {
            listener.get().dismiss();
        }
    }

    /**
     * Same as showHintAt with a delay of 0. The anchor is recorded only when a listener is
     * present, so isSameViewType compares against the last anchor actually forwarded.
     */
    public void showHint(View anchor, String labelId, HintType type) {
        if (listener != null && listener.get() != null) {
            this.anchor = new WeakReference<>(anchor);
            listener.get().show(anchor, labelId, type, 0);
        }
    }

    public void showHintAt(View anchor, String labelId, HintType type, int delayMsec) {
        if (listener != null && listener.get() != null) {
            this.anchor = new WeakReference<>(anchor);
            listener.get().show(anchor, labelId, type, delayMsec);
        }
    }

    public void setListener(HintListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void hideHint(String labelId) {
        if (listener != null && listener.get() != null) {
            listener.get().hide(labelId);
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of the anchor's class counts as different;
     * returns false when either view is missing.
     */
    public final boolean isSameViewType(View current) {
        return anchor != null && anchor.get() != null && current != null
                && anchor.get().getClass() == current.getClass();
    }

    public void stopHints() {
        if (listener != null && listener.get() != null) {
            listener.get().stop();
        }
    }

}
