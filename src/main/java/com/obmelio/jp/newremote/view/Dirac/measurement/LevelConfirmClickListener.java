/*
 * Click handler that reports the LevelAdjustView's current level field to that view's listener
 * through onLevelChanged.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class LevelConfirmClickListener implements View.OnClickListener {
	final LevelAdjustView view;

	LevelConfirmClickListener(LevelAdjustView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		view.listener.onLevelChanged(view.level);
	}
}
