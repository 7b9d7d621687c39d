/*
 * Adapter that forwards HintController's hint events to TipsActivity: show and dismiss map to the
 * matching tip calls, hide only updates the tip text, and stop dismisses the value tip.
 */
package com.obmelio.jp.newremote.view;

import android.view.View;

class SliderCallbacks implements HintController.HintListener {
    final TipsActivity activity;

    SliderCallbacks(TipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        activity.dismissTips();
    }

    @Override
    public void show(View view, String message, HintController.HintType hintType, int delay) {
        activity.showTips(view, message, hintType, delay);
    }

    @Override
    public void hide(String message) {
        activity.updateTipsText(message);
    }

    @Override
    public void stop() {
        activity.dismissValueTips();
    }
}
