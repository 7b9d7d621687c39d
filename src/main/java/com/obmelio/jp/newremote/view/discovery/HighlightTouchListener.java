/*
 * Touch handler for a list row: it paints the row with a highlighted, room-colored background on
 * press, toggles power and restores the normal background on release, and resets the background on
 * any other action except a move.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;

class HighlightTouchListener implements View.OnTouchListener {

	final GroupSelectFragment.DevicePageFragment.SlaveListAdapter holder;
	
	HighlightTouchListener(GroupSelectFragment.DevicePageFragment.SlaveListAdapter holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN keeps the rest of the gesture with this handler, so
			// the matching ACTION_UP arrives here.
			holder.viewRef.get().setBackgroundDrawable(ResourceUtils.getColoredDrawable(holder.device.getRoomColor(), "grp_list_base_highlighted"));
			return true;
		case MotionEvent.ACTION_UP:
			// Power is toggled before the normal background is painted back.
			holder.togglePower();
			holder.viewRef.get().setBackgroundDrawable(ResourceUtils.getColoredDrawable(holder.device.getRoomColor(), "grp_list_base_normal"));
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored, so the highlight stays while the finger drags.
			return false;
		default:
			holder.viewRef.get().setBackgroundDrawable(ResourceUtils.getColoredDrawable(holder.device.getRoomColor(), "grp_list_base_normal"));
			return false;
		}
	}
}
