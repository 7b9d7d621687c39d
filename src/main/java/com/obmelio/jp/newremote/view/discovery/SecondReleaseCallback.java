/*
 * Confirmation listener with the same effect as ReleaseCallback: on confirm it calls
 * sendPower(false) on the adapter's device.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.discovery.GroupSelectFragment.DevicePageFragment.SlaveListAdapter;
import com.obmelio.jp.newremote.view.popup.NetStandbyHelper.ConfirmListener;

class SecondReleaseCallback implements ConfirmListener {
	final SlaveListAdapter adapter;
	
	SecondReleaseCallback(SlaveListAdapter a) {
		adapter = a;
	}
	
	@Override
	public void onConfirm() {
		adapter.device.sendPower(false);
	}
}
