/*
 * Demo button handler for the no-Wi-Fi screen. It disables the button so further taps do nothing,
 * sets DeviceManager's standby flag, and, only if the fragment is still attached, asks
 * ConnectionActivity to dismiss value tips and update the side drawer.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class DemoClickListener implements View.OnClickListener {
	final View demoButton;
	final NoWifiFragment fragment;
	
	DemoClickListener(NoWifiFragment c, View v) {
		fragment = c;
		demoButton = v;
	}
	
	@Override
	public void onClick(View v) {
		demoButton.setEnabled(false);
		DeviceManager.getInstance().setStandby(true);
		if (fragment.getActivity() != null) {
			((ConnectionActivity) fragment.getActivity()).dismissValueTips();
			((ConnectionActivity) fragment.getActivity()).updateSideDrawerState(true);
		}
	}
}
