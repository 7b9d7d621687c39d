/*
 * Animation finish listener with an empty callback, identical in effect to
 * IgnoreVisibilityListener; its stored activity is not read here.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.ViewAnimator;

class IgnoreVisibilityListener2 implements ViewAnimator.FinishListener {
    final MainActivity activity;

    IgnoreVisibilityListener2(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFinished(boolean visible) { }
}
