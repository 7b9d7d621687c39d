/*
 * Runs a layout callback once: after the first global layout it calls the callback and then
 * unregisters itself from the view's tree observer.
 */
package com.obmelio.jp.newremote.view;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExternalAppUtils.LayoutCallback callback;
    final View view;

    LayoutListener(ExternalAppUtils.LayoutCallback callback, View view) {
        this.callback=callback;
        this.view=view;
    }

    @Override
    public void onGlobalLayout() {
        callback.onLaidOut();
        // The name removeOnGlobalLayoutListener exists only from API 16; older versions need the
        // deprecated spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
