/*
 * Click handler for the connecting screen's connect button: it disables a view, stops the
 * fragment's poll timer, puts DeviceManager into standby, then updates the hosting
 * ConnectionActivity.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;

class ConnectButtonClickListener implements View.OnClickListener {

	final ConnectingFragment owner;
	final View view;

	ConnectButtonClickListener(ConnectingFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(View button) {
		// This disables the view given at construction, which need not be the clicked button.
		view.setEnabled(false);
		if(owner.pollTimer != null) owner.pollTimer.cancelAll();
		DeviceManager.getInstance().setStandby(true);
		// The activity steps are skipped once the fragment is detached, and the cast needs a
		// ConnectionActivity host.
		if(owner.getActivity() != null) {
			((ConnectionActivity) owner.getActivity()).dismissValueTips();
			((ConnectionActivity) owner.getActivity()).updateSideDrawerState(true);
		}
	}
}
