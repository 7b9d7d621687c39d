/*
 * Runs after the result screen has been laid out: it redraws the graph, then resizes the frame to
 * a height derived from the view's current width.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ResizeLayoutCallback implements ExternalAppUtils.LayoutCallback
{
	final MeasurementResultScreen owner;
	final View view;
	final FrameLayout layout;
	
	ResizeLayoutCallback(MeasurementResultScreen owner, View view, FrameLayout layout)
	{
		this.owner = owner;
		this.view = view;
		this.layout = layout;
	}
	
	@Override
	public void onLaidOut()
	{
		owner.graphView.invalidate();
		
		int width = view.getWidth();
		// view 310:160のアスペクト比を維持してサイズ調整
		int height = (int)(width * 160.0 / 310.0);
		layout.setLayoutParams(new LinearLayout.LayoutParams(layout.getWidth(), height));
	}
}
