/*
 * Demo button handler for the searching screen. Unlike DemoClickListener, it also cancels the
 * fragment's poll timer, so TimeoutRunnable does not run after the standby flag is set.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class DemoSearchClickListener implements View.OnClickListener {
	final View demoButton;
	final SearchingFragment fragment;
	
	DemoSearchClickListener(SearchingFragment s, View v) {
		fragment = s;
		demoButton = v;
	}
	
	@Override
	public void onClick(View v) {
		demoButton.setEnabled(false);
		// The timer is null until the fragment's onAppReady has created it.
		if (fragment.pollTimer != null) {
			fragment.pollTimer.cancelAll();
		}
		DeviceManager.getInstance().setStandby(true);
		if (fragment.getActivity() != null) {
			((ConnectionActivity) fragment.getActivity()).updateSideDrawerState(true);
		}
	}
}
