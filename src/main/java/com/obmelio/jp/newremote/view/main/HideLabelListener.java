/*
 * Animation finish listener that always sets the activity's playerFrame to INVISIBLE when an
 * animation ends, ignoring the visible flag it receives.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class HideLabelListener implements ViewAnimator.FinishListener {
    final MainActivity activity;

    HideLabelListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFinished(boolean visible) {
        activity.playerFrame.setVisibility(View.INVISIBLE);
    }
}
