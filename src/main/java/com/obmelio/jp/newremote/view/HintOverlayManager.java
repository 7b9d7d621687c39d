/*
 * Shows tips over the screen one at a time. Views register themselves per tip, and tips are
 * enabled separately. refreshOverlay picks the first tip, in Tip.getAll order, that is both
 * enabled and registered with an attached view, and adds a full-size HintWidget to the container.
 * HintGroup batches entries and shows them after a 250 ms delay through HintShowRunnable.
 * WidgetDismissListener clears the current widget and, on skip, drops its tip and shows the next
 * one. init must run first because it creates both collections.
 */
package com.obmelio.jp.newremote.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.widget.HintWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class HintOverlayManager {
    public static class HintGroup {
        /**
         * Shared by all groups and also taken by HintShowRunnable, so showing one group and
         * dismissing another never interleave.
         */
        private static final Object LOCK = new Object();
        List<HintEntry> items;
        private TimerScheduler timer;

        public HintGroup(HintEntry hint) {
            items = new ArrayList<>();
            items.add(hint);

            // Only slot 0 is used, for the delayed show; the Handler binds to the looper of the
            // thread that builds the group.
            timer = new TimerScheduler(new Handler(), 1);
        }

        public HintGroup(List<HintEntry> hints) {
            items = hints;

            timer = new TimerScheduler(new Handler(), 1);
        }

        static Object getLock() {
            return LOCK;
        }

        /**
         * Cancels a pending show before dismissing, so a delayed HintShowRunnable cannot reopen
         * the items afterwards.
         */
        public void cancel() {
            timer.cancelAll();

            dismissItems();
        }

        public void dismissItems() {
            synchronized(LOCK) {
                timer.cancel(0);

                HintOverlayManager manager = HintOverlayManager.getInstance();
                for (HintEntry item : items) {
                    // Only entries that a show run marked as shown are disabled and unregistered.
                    if (item.shown) {
                        manager.setHintEnabled(item.hint, false);
                        manager.forgetView(item.hint);
                        item.shown = false;
                    }
                }
            }
        }

        public void scheduleShow() {
            // Clears the shared pause flag so the delayed run is not skipped; a pause() within the
            // next 250 ms still makes it skip.
            paused = false;
            timer.scheduleOnce(0, 250, new HintShowRunnable(this));
        }
    }

    public static class HintEntry {
        SettingsStore.Tip hint;
        View view;
        boolean shown;
        /**
         * Weak, so an entry does not keep the listener alive; null when the entry is built with
         * the two-argument constructor.
         */
        WeakReference<OverlayListener> listener;

        public HintEntry(SettingsStore.Tip hint, View view) {
            this.hint = hint;
            this.view = view;
            shown = false;
            listener = null;
        }

        public HintEntry(SettingsStore.Tip hint, View view, OverlayListener listener) {
            this.hint = hint;
            this.view = view;
            shown = false;
            this.listener = new WeakReference<>(listener);
        }
    }

    public interface OverlayListener {
        void onAllDismissed();
    }

    private static final Object LOCK = new Object();

    private static HintOverlayManager instance = new HintOverlayManager();

    /**
     * Set to 1 by init, so nothing shows until the first resume. Each resume lowers it by one down
     * to 0, and refreshOverlay stops while it is above 0.
     */
    private int suspendCount;
    Hashtable<SettingsStore.Tip, View> viewsByHint;
    HashSet<SettingsStore.Tip> enabledHints;

    HintWidget currentWidget;

    private Context context;
    FrameLayout container;

    /**
     * Static and read by HintShowRunnable without locking; pause sets it and
     * HintGroup.scheduleShow clears it.
     */
    static boolean paused;

    WeakReference<OverlayListener> listener;

    private HintOverlayManager() {
    }

    public static HintOverlayManager getInstance() {
        return instance;
    }

    public void init(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        suspendCount = 1;
        viewsByHint = new Hashtable<>();
        enabledHints = new HashSet<>();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized(LOCK) {
            if (suspendCount > 0) {
                suspendCount--;
                refreshOverlay();
            }
        }
    }

    private void forgetView(SettingsStore.Tip id) {
        viewsByHint.remove(id);
    }

    final void registerView(SettingsStore.Tip id, View view, WeakReference<OverlayListener> listener) {
        // A null listener keeps the previously registered one.
        if (listener != null) this.listener = listener;
        viewsByHint.put(id, view);
        refreshOverlay();
    }

    public void setHintEnabled(SettingsStore.Tip id, boolean enabled) {
        if (enabled) {
            // A tip that the settings say should not show is never enabled.
            if (SettingsStore.getInstance().shouldShowTip(id)) {
                enabledHints.add(id);
                refreshOverlay();
            }
        }
        else {
            // Disabling the tip that is on screen also dismisses its widget, without showing the
            // next one.
            if (currentWidget !=null && currentWidget.getTip() == id) {
                currentWidget.dismiss(false, false);
            }
            enabledHints.remove(id);
        }
    }

    public boolean dismissCurrent(boolean showNext) {
        if (currentWidget !=null) {
            // Returns whether a widget was on screen; what follows is decided by the widget's
            // dismiss listener.
            currentWidget.dismiss(showNext, false);
            return true;
        }
        return false;
    }

    final void refreshOverlay() {
        // At most one widget shows at a time, and nothing shows while suspended or while no tips
        // are enabled.
        if (suspendCount!=0 || enabledHints.isEmpty() || currentWidget !=null) return;

        Iterable<SettingsStore.Tip> hints = SettingsStore.Tip.getAll();
        for (SettingsStore.Tip id: hints) {
            if (enabledHints.contains(id) && viewsByHint.containsKey(id)) {
                View view = viewsByHint.get(id);
                // Views without a parent are skipped, and a tip whose show check fails lets the
                // loop try the next one.
                if (view.getParent()!=null) {
                    if (showWidget(view, id)) return;
                }
            }
        }
    }

    private boolean showWidget(View view, SettingsStore.Tip id) {
        // The settings are checked here as well as in setHintEnabled.
        if (SettingsStore.getInstance().shouldShowTip(id)) {
            currentWidget = new HintWidget(context);
            currentWidget.attach(view, id);
            currentWidget.setDismissListener(new WidgetDismissListener(this));
            container.addView(currentWidget.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return true;
        }
        return false;
    }
}
