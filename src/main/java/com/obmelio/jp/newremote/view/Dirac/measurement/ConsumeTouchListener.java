/*
 * Returns true for every touch, so the view it is attached to handles each touch itself instead of
 * passing it on.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener
{
	final MeasuringStep owner;
	
	ConsumeTouchListener(MeasuringStep owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		return true;
	}
}
