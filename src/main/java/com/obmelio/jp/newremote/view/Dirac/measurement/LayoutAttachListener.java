/*
 * Waits for a view to attach to a window, then calls the step's onHide, unregisters itself so this
 * runs only once, and hands the view over to a layout-change listener.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class LayoutAttachListener implements View.OnAttachStateChangeListener
{
	final MeasurementActivity activity;
	final DiracMeasurementView step;
	final View view;
	final View.OnLayoutChangeListener layoutListener;
	/**
	 * Holds this same object so that the attach handler can remove itself from the view.
	 */
	View.OnAttachStateChangeListener attachListener;
	
	LayoutAttachListener(MeasurementActivity activity, DiracMeasurementView step, View view, View.OnLayoutChangeListener layoutListener)
	{
		this.activity = activity;
		this.step = step;
		this.view = view;
		this.layoutListener = layoutListener;
		
		this.attachListener = this;
	}
	
	@Override
	public void onViewAttachedToWindow(View v)
	{
		step.onHide();
		view.removeOnAttachStateChangeListener(attachListener);
		view.addOnLayoutChangeListener(layoutListener);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {}
}
