/*
 * Touch listener for a slave list row. On finger release, it asks the page fragment's update
 * dialog controller to show its force dialog for the adapter's device.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.view.discovery.GroupSelectFragment.DevicePageFragment.SlaveListAdapter;

class DemoTouchListener implements View.OnTouchListener {
	final SlaveListAdapter adapter;
	
	DemoTouchListener(SlaveListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.fragment.updateDialogController.showForceDialog(adapter.fragment.getActivity(), adapter.device);
		}
		
		// Returning false leaves the event unconsumed, so the view's normal touch and click
		// handling still runs.
		return false;
	}
}
