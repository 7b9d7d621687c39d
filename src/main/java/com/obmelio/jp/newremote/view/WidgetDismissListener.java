/*
 * Reacts to a hint widget's dismissal: it queues removal of the widget's view on the main thread
 * and clears the manager's current widget.
 */
package com.obmelio.jp.newremote.view;

import android.os.Handler;
import android.os.Looper;

import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.widget.HintWidget;

class WidgetDismissListener implements HintWidget.DismissListener {
    final HintOverlayManager owner;

    WidgetDismissListener(HintOverlayManager owner) {
        this.owner=owner;
    }

    @Override
    public void onDismiss(HintWidget information, boolean skip) {
        new Handler(Looper.getMainLooper()).post(new RemoveWidgetRunnable(this,information));
        if (owner.currentWidget ==information) owner.currentWidget = null;
        // Only a skip drops the tip. SettingsStore.resetTip is called for it, it leaves the
        // enabled and registered sets, and the next tip is shown. The listener hears
        // onAllDismissed once no enabled tips remain. A plain dismissal clears the widget without
        // refreshing.
        if (skip) {
            SettingsStore.getInstance().resetTip(information.getTip());
            owner.enabledHints.remove(information.getTip());
            owner.viewsByHint.remove(information.getTip());
            owner.refreshOverlay();
            if (owner.listener!=null && owner.listener.get()!=null && owner.enabledHints.isEmpty()) owner.listener.get().onAllDismissed();
        }
    }
}
