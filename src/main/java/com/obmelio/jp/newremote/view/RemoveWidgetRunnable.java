/*
 * Removes a dismissed hint widget's view from the overlay manager's container.
 * WidgetDismissListener posts it to the main looper so the view change happens on the UI thread.
 */
package com.obmelio.jp.newremote.view;

import com.obmelio.jp.newremote.view.widget.HintWidget;

class RemoveWidgetRunnable implements Runnable {
    final WidgetDismissListener outer;
    final HintWidget widget;

    RemoveWidgetRunnable(WidgetDismissListener outer, HintWidget widget) {
        this.outer=outer;
        this.widget=widget;
    }

    @Override
    public void run() {
        outer.owner.container.removeView(widget.getView());
    }
}
