/*
 * Animation finish listener whose callback does nothing; the stored activity reference is not read
 * inside this class.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.ViewAnimator;

class IgnoreVisibilityListener implements ViewAnimator.FinishListener {
    final MainActivity activity;

    IgnoreVisibilityListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFinished(boolean visible) { }
}
