package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

/**
 * Hides the overlay view once the animation has finished.
 */
class ViewVisibilityListener implements ViewAnimator.FinishListener {
    /**
     * Activity to access.
     */
    final MainActivity activity;


    ViewVisibilityListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFinished(final boolean aborted) {
        // Runs even when the animation was aborted, so the frame ends up invisible either way.
        activity.sideDrawerFrame.setVisibility(View.INVISIBLE);
    }
}
