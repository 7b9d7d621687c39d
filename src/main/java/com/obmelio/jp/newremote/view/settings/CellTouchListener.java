/*
 * Touch handler for a group list cell. A press shows the cell's glow. A release marks the cell's
 * slave group as the screen's active group, schedules a delayed refresh, notifies the holder and
 * plays the glow animation.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obmelio.pioneer.pioneerremote.R;

class CellTouchListener implements View.OnTouchListener
{
	final GroupEditListScreen.GroupSlaveItem holder;

	CellTouchListener(GroupEditListScreen.GroupSlaveItem holder)
	{
		this.holder = holder;
	}

	public boolean onTouch(View view, MotionEvent e)
	{
		switch (e.getAction())
		{
			case MotionEvent.ACTION_CANCEL:
				this.holder.glowView.setVisibility(View.INVISIBLE);
				this.holder.screen.activeGroup = null;
				return false;
			// Returning true here keeps the rest of this gesture's events, including UP, coming to
			// this listener.
			case MotionEvent.ACTION_DOWN:
				this.holder.glowView.setVisibility(View.VISIBLE);
				this.holder.glowView.setAlpha(1.0F);
				return true;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_UP:
				this.holder.screen.activeGroup = this.holder.slaveGroup;
				this.holder.screen.refreshAfterDelay();
				this.holder.onTapped();

				Animation animation2 = AnimationUtils.loadAnimation(this.holder.screen.getContext(), R.anim.cell_glow);
				this.holder.glowView.startAnimation(animation2);
				return true;
		}

		// Any other action is treated like a cancel: the glow is hidden and the active group is
		// cleared.
		this.holder.glowView.setVisibility(View.INVISIBLE);
		this.holder.screen.activeGroup = null;
		return false;
	}
}
