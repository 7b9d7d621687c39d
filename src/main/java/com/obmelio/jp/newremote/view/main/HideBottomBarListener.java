/*
 * Animation finish listener that makes the activity's control page container invisible once an
 * animation reports visible, unless controlPageShown is set at that moment.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class HideBottomBarListener implements ViewAnimator.FinishListener {
    final MainActivity activity;

    HideBottomBarListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFinished(boolean visible) {
        if (!visible|| activity.controlPageShown) {
            return;
        }

        activity.controlPageContainer.setVisibility(View.INVISIBLE);
    }
}
