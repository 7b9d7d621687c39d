/*
 * Click handler that tells the LevelAdjustView's listener, through onLevelCancelled, that the
 * level change was cancelled.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

class LevelResetClickListener implements View.OnClickListener {
	final LevelAdjustView view;

	LevelResetClickListener(LevelAdjustView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		view.listener.onLevelCancelled();
	}
}
