/*
 * Touch handler that, when the finger lifts, reports the host of the page's current device to
 * DeviceManager.handleDeviceError. Returning false leaves the event to the view's other handlers.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class TouchUpListener implements View.OnTouchListener {

	final GroupSelectFragment.DevicePageFragment owner;
	
	TouchUpListener(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			DeviceManager.getInstance().handleDeviceError(owner.groupItem.getDevice().getHost());
		}
		return false;
	}
}
