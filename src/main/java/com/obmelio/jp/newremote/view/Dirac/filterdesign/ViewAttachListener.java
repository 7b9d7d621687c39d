/*
 * Fires the controller's onShown once, on the view's first attach to a window, then swaps itself
 * for the given layout-change listener.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class ViewAttachListener implements View.OnAttachStateChangeListener
{
    final FilterDesignActivity activity;
    final DiracStepController controller;
    final View view;
    final View.OnLayoutChangeListener layoutListener;
    View.OnAttachStateChangeListener selfListener;

    ViewAttachListener(FilterDesignActivity activity, DiracStepController controller, View view, View.OnLayoutChangeListener layoutListener)
    {
        this.activity = activity;
        this.controller = controller;
        this.view = view;
        this.layoutListener = layoutListener;
        // Keeps a reference to itself so the attach callback can unregister this listener.
        this.selfListener = this;
    }

    @Override
    public void onViewAttachedToWindow(View v)
    {
        controller.onShown();
        // Removing itself before adding the layout listener makes onShown run once per
        // registration rather than on every reattach.
        view.removeOnAttachStateChangeListener(selfListener);
        view.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) { }
}
