/*
 * Waits for the view's next layout pass, then calls the controller's onStart. It unregisters
 * itself first, so later layouts, including any that onStart triggers, no longer reach it.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

/**
 * Starts a page once its view has been laid out for the first time.
 */
class LayoutListener implements View.OnLayoutChangeListener
{
    final FilterDesignActivity activity;
    final DiracStepController controller;
    final View view;

    LayoutListener(FilterDesignActivity activity, DiracStepController controller, View view)
    {
        this.activity = activity;
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        view.removeOnLayoutChangeListener(this);
        controller.onStart();
    }
}
