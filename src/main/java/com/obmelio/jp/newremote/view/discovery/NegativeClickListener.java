/*
 * Dialog negative-button handler. It first sets the fragment's dialog field to null and then asks
 * the DeviceManager singleton to refresh its groups.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.DeviceManager;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final ConnectionFragment fragment;
	
	NegativeClickListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onClick(DialogInterface d, int w) {
		fragment.dialog = null;
		DeviceManager.getInstance().refreshGroups();
	}
}
