/*
 * Touch listener that returns true for every event, consuming it so the view it is set on does no
 * touch handling of its own.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.MotionEvent;
import android.view.View;

class LevelTouchBlocker implements View.OnTouchListener {
	final LevelAdjustView view;

	LevelTouchBlocker(LevelAdjustView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
