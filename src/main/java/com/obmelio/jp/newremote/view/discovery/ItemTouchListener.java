/*
 * Touch handler that shows the update request dialog for the adapter's device when the finger
 * lifts. It always returns false, so the view's own touch handling still runs.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

	final GroupSelectFragment.DevicePageFragment.SlaveListAdapter holder;
	
	ItemTouchListener(GroupSelectFragment.DevicePageFragment.SlaveListAdapter holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			holder.fragment.updateDialogController.showRequestDialog(holder.fragment.getActivity(), holder.device);
		}
		return false;
	}
}
